// Stand-in for the QrCodeScan library's QrConfig (cn.bertsir.zbar, which no registry serves): the options of the scan screen.
package cn.bertsir.zbar;

public class QrConfig {
    private String desText = "";
    private boolean showDes = true;
    private boolean showLight = true;
    private boolean showAlbum = true;
    private boolean needCrop = false;
    private boolean onlyCenter = false;
    private int cornerColor = 0xFF2196F3;
    private int lineColor = 0xFF2196F3;
    private boolean looperScan = false;

    public String getDesText() {
        return desText;
    }

    public boolean isShowDes() {
        return showDes;
    }

    public boolean isOnlyCenter() {
        return onlyCenter;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String desText) {
            config.desText = desText;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        /** Kept only: the stand-in has no camera, so no torch. */
        public Builder setShowLight(boolean showLight) {
            config.showLight = showLight;
            return this;
        }

        /** Kept only: the stand-in has no camera, so the album is its only source and always shown. */
        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        /** Kept only: pictures are not cropped. */
        public Builder setNeedCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        /** With several codes in the picture, only the one nearest its centre is returned. */
        public Builder setIsOnlyCenter(boolean onlyCenter) {
            config.onlyCenter = onlyCenter;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        /** Kept only: no scan line without a camera preview. */
        public Builder setLineColor(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        /** Kept only: one result closes the screen. */
        public Builder setLooperScan(boolean looperScan) {
            config.looperScan = looperScan;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
