/*
 * Picks the File of the first selected image: the compressed path when there is one, otherwise the
 * real path.
 */
package com.obvirio.wallet.ui.utils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册选择结果
 */
public class PictureUtil {

    /**
     * 第一张图片的文件，压缩过的优先；没有选择时为 null
     */
    public static File getFile(ArrayList<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            return null;
        }
        LocalMedia media = result.get(0);
        // Only the first item is used; any others are ignored.
        return new File(media.isCompressed() ? media.getCompressPath() : media.getRealPath());
    }
}
