package cn.bmob.v3.exception;

/**
 * Stands in for Bmob's BmobException (cn.bmob.android:bmob-sdk). Bmob's served SDK only talks to
 * Bmob's cloud, which can't be reached here, so the local store in BmobObject and BmobQuery
 * reports its failures with this class.
 */
public class BmobException extends Exception {
    private static final String TAG = "BmobException";

    /** 错误码，0 表示未指定 */
    private int errorCode;

    public BmobException(String message) {
        super(message);
    }

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
