/*
 * Decodes an Aztec symbol from a binary bitmap and packs the outcome into a ReadResult tagged
 * BarcodeFormat.AZTEC. A Detector built from the image's black matrix locates the symbol, and a
 * Decoder turns the detector result into text and bytes. Detection runs at most twice: first with
 * detect(false), and with detect(true) only when the first pass gives no decoder result. Found
 * points go to an optional callback taken from the hints, and byte segments and the
 * error-correction level become metadata when present. The class has no fields, so nothing carries
 * over between calls.
 */
package aztec;

import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.ReadResult;
import barcode.Reader;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;
import common.DecoderResult;
import decoder.Decoder;
import detector.Detector;

public final class AztecReader implements Reader {
    @Override
    public ReadResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        Detector detector = new Detector(image.getBlackMatrix());
        // decoderResult stays null when either step of the first attempt throws, and that is what
        // starts the second attempt; points may already hold the first detection's points when
        // only decoding failed.
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        FormatException formatException;
        NotFoundException notFoundException;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
            formatException = null;
            notFoundException = null;
        } catch (NotFoundException e) {
            notFoundException = e;
            formatException = null;
        } catch (FormatException e) {
            formatException = e;
            notFoundException = null;
        }

        if (decoderResult == null) {
            // Second attempt; if it fails too, the first attempt's exception is reported
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        // Hints may be null; when a callback is present it receives each point in array order.
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                // points is non-null here, because decoderResult is only assigned after a
                // detection in the same attempt has set points.
                int length = points.length;
                for (int i = 0; i < length; ++i) {
                    callback.foundPossibleResultPoint(points[i]);
                }
            }
        }

        // The timestamp is read from the wall clock at the moment the result is built.
        ReadResult result = new ReadResult(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * Nothing to clear: the detector and decoder are created anew inside each decode call.
     */
    @Override
    public void reset() {
    }
}
