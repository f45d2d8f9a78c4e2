/*
 * Holds a download's total size, the bytes already done and its URL. Only fileSize is public, so
 * toString is the one way to read the other two.
 */
package defaultpackage;

public class LoadInfo {

    public int fileSize; //下载文件的总大小
    private int complete; //已经下载了多少b
    private String urlString; //文件地址

    public LoadInfo(int fileSize, int complete, String urlString) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.urlString = urlString;
    }

    public LoadInfo() {

    }


    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete
                + ", urlstring=" + urlString + "]";

    }

}
