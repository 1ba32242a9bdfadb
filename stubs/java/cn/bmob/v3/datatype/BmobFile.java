package cn.bmob.v3.datatype;

/**
 * Stands in for Bmob's BmobFile (cn.bmob.android:bmob-sdk). Bmob's SDK only talks to Bmob's
 * cloud, which can't be reached here. This one only carries a file's name and URL, as a stored
 * row holds it: {"filename":"…","url":"http://…"}.
 */
public class BmobFile {
    private static final String TAG = "BmobFile";

    /**
     * Bmob's BmobFile also offers getFilename and uploading.
     */
    private String filename;
    private String url;

    /**
     * 文件的网络地址
     */
    public String getFileUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BmobFile{" +
                "filename='" + filename + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
