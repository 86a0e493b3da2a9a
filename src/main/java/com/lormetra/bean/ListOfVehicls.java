/*
 * Holds one vehicle listing: a numeric id plus image, name, displacement, mileage, location and
 * price, all kept as strings. The constructor sets all seven, and each has its own getter and
 * setter.
 */
package com.lormetra.bean;

public class ListOfVehicls {

    private int id;
    private String carImage;
    private String cartName;
    private String displacement;
    private String travelKilometer;
    private String addrposition;
    /**
     * The field is capitalised, unlike the others, but its accessors are still named getPrice and
     * setPrice.
     */
    private String Price;

    public ListOfVehicls(int id, String carImage, String cartName, String displacement, String travelKilometer, String addrposition, String price) {
        this.id = id;
        this.carImage = carImage;
        this.cartName = cartName;
        this.displacement = displacement;
        this.travelKilometer = travelKilometer;
        this.addrposition = addrposition;
        // No this prefix is needed: the parameter price differs from the field Price only in case,
        // so the names do not clash.
        Price = price;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCartName() {
        return cartName;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getTravelKilometer() {
        return travelKilometer;
    }

    public void setTravelKilometer(String travelKilometer) {
        this.travelKilometer = travelKilometer;
    }

    public String getAddrposition() {
        return addrposition;
    }

    public void setAddrposition(String addrposition) {
        this.addrposition = addrposition;
    }
}
