package ralnozo.framework.http;

/**
 * 接口返回的解析结果：与 ralnozo.apisdk.base.core.ApiRequestResult 同一类型，
 * ApiRequest 的解析结果因此也能交给 apisdk 的调用方。
 */
public class ApiRequestResult extends ralnozo.apisdk.base.core.ApiRequestResult {
}
