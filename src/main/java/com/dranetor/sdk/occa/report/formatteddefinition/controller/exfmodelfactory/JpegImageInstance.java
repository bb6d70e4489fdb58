/*
 * Holds the picture of a JPEG image instance. readImageData wraps every remaining byte of the
 * record in a JPEGDrawingImage, and applyDrawingImage later sets that image on the Image model.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.JPEGDrawingImage;

public class JpegImageInstance extends ImageInstance {
    private JPEGDrawingImage drawingImage;

    ImageFormat getImageFormat() {
        return ImageFormat.jpeg;
    }

    void applyDrawingImage(Image image) {
        image.setDrawingImage(drawingImage);
    }

    boolean readImageData(TSLVReader reader) {
        boolean[] eof = {
                false
        };
        byte[] imageData = null;
        try {
            imageData = reader.readRemainingBytes(eof);
            drawingImage = new JPEGDrawingImage(imageData);
        } catch (Exception e) {
            return false;
        }
        return eof[0];
    }
}
