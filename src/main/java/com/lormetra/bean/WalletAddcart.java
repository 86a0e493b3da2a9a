/*
 * Immutable bound-card row holding an icon resource, bank name, card type text and card number;
 * ico has no getter, so the icon id cannot be read back.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 钱包中绑定的银行卡
 */
public class WalletAddcart implements Serializable {

    private int ico;//银行图标
    private String bankName;//银行名称
    private String cartContext;//卡类型
    private String cartNmeber;//卡号

    public WalletAddcart(int ico, String bankName, String cartContext, String cartNmeber) {
        this.ico = ico;
        this.bankName = bankName;
        this.cartContext = cartContext;
        this.cartNmeber = cartNmeber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCartContext() {
        return cartContext;
    }

    public String getCartNmeber() {
        return cartNmeber;
    }
}
