// Stand-in for the QrCodeScan library's ScanResult (cn.bertsir.zbar.Qr, which no registry serves): the text of a scanned code.
package cn.bertsir.zbar.Qr;

import java.io.Serializable;

public class ScanResult implements Serializable {
    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
