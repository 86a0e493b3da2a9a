/*
 * Holds one parsed reply: the raw text, the status flag, and whichever of ret, errors, a single
 * map or a list of row maps the parser filled in. Fields the parser did not fill stay null. The
 * framework subclass adds nothing, so a framework result can be used wherever this type is
 * expected.
 */
package ralnozo.apisdk.base.core;

import java.util.HashMap;
import java.util.List;

/**
 * 接口返回的解析结果（ApiRequest 的 ResultTo* 填写）。
 * ralnozo.framework.http.ApiRequestResult 继承本类，两包共用一个结果类型。
 */
public class ApiRequestResult {

    //原始返回文字
    private String jsonString;
    //返回状态，直到返回 status=true 才为真
    private boolean status = false;
    private String ret;
    private String errors;
    /**
     * Row data comes as a single text map, as one text map per row, or as one map per row with
     * Object values.
     */
    private HashMap<String, String> mapObject;
    private List<HashMap<String, String>> listMapObject;
    private List<HashMap<String, Object>> listMapObjectData;

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public HashMap<String, String> getMapObject() {
        return mapObject;
    }

    public void setMapObject(HashMap<String, String> mapObject) {
        this.mapObject = mapObject;
    }

    public List<HashMap<String, String>> getListMapObject() {
        return listMapObject;
    }

    public void setListMapObject(List<HashMap<String, String>> listMapObject) {
        this.listMapObject = listMapObject;
    }

    public List<HashMap<String, Object>> getListMapObjectData() {
        return listMapObjectData;
    }

    public void setListMapObjectData(List<HashMap<String, Object>> listMapObjectData) {
        this.listMapObjectData = listMapObjectData;
    }
}
