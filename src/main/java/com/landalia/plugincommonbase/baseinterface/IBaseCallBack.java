package com.landalia.plugincommonbase.baseinterface;

/**
 * 通用回调接口
 * err_code 0 means success; object carries the result (e.g. the response JSON string).
 */
public interface IBaseCallBack {

    void onSuccess(int err_code, Object object);

    /**
     * Implementers must override this exact name, onFailuer, or the override does not match.
     */
    void onFailuer(int err_code, Object object);
}
