/*
 * Carries the outcome of getResultData. status stays false unless it is set, result holds the
 * reply's "result" as text (an array comes back as its JSON text), and errors holds the error
 * code.
 */
package ralnozo.framework.http;

/**
 * getResultData 的结果：状态、result 文字、错误码
 */
public class ApiResultData {

    private boolean status = false;
    private String result;
    private String errors;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }
}
