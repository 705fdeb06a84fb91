/*
 * Stand-in for androidx.camera:camera-mlkit-vision's MlKitAnalyzer, which no registry here serves:
 * runs each ML Kit detector on the camera frame and hands the values and errors, per detector,
 * to the consumer on the given executor.
 */
package androidx.camera.mlkit.vision;

import android.annotation.SuppressLint;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Starts all detectors on the frame together; the last task to finish, on the executor, closes the
 * frame and passes one Result to the consumer.
 */
public class MlKitAnalyzer implements ImageAnalysis.Analyzer {

    private final List<Detector<?>> detectors;
    private final int targetCoordinateSystem;
    private final Executor executor;
    private final Consumer<Result> consumer;

    public MlKitAnalyzer(@NonNull List<Detector<?>> detectors, int targetCoordinateSystem,
                         @NonNull Executor executor, @NonNull Consumer<Result> consumer) {
        this.detectors = detectors;
        this.targetCoordinateSystem = targetCoordinateSystem;
        this.executor = executor;
        this.consumer = consumer;
    }

    @Override
    public int getTargetCoordinateSystem() {
        return targetCoordinateSystem;
    }

    @Override
    @SuppressLint("UnsafeOptInUsageError")
    public void analyze(@NonNull ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        Map<Detector<?>, Object> values = new HashMap<>();
        Map<Detector<?>, Throwable> errors = new HashMap<>();
        int[] left = {detectors.size()};
        for (Detector<?> detector : detectors) {
            // Results stay in image coordinates here, unlike CameraX, which maps them to the
            // target coordinate system.
            Task<?> task = detector.process(image, rotation);
            task.addOnCompleteListener(executor, done -> {
                if (done.isSuccessful()) {
                    values.put(detector, done.getResult());
                } else {
                    errors.put(detector, done.getException());
                }
                if (--left[0] == 0) {
                    imageProxy.close();
                    consumer.accept(new Result(values, errors));
                }
            });
        }
    }

    /** What the detectors gave for one frame. */
    public static final class Result {
        private final Map<Detector<?>, Object> values;
        private final Map<Detector<?>, Throwable> errors;

        Result(Map<Detector<?>, Object> values, Map<Detector<?>, Throwable> errors) {
            this.values = values;
            this.errors = errors;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getValue(@NonNull Detector<T> detector) {
            return (T) values.get(detector);
        }

        @Nullable
        public Throwable getThrowable(@NonNull Detector<?> detector) {
            return errors.get(detector);
        }
    }
}
