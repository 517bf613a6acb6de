package co.welvito.http;

/**
 * The name of each constant is the method sent.
 */
public enum Method {
    GET, POST, HEAD, OPTIONS, PUT, DELETE, TRACE
}
