package com.zennolor.jp.view.liveview;

class LiveViewBaseViewModel {

    /**
     * reload live view menu once the request completes.
     */
    static class ReloadCallback implements LiveViewControl.LiveViewCallback {
        LiveViewBaseViewModel model = null;
        LiveViewControl control = null;

        /**
         * reload live view menu once the request completes.
         *
         * @param model ViewModel instance.
         * @param control instance of LiveViewControl.
         */
        ReloadCallback(LiveViewBaseViewModel model, LiveViewControl control) {
            this.model = model;
            this.control = control;
        }

        @Override
        public void onErrorMessage(String errorMessage) {
            // errors are not displayed.
        }

        @Override
        public void onSuccess() {
            // nothing to do.
        }

        @Override
        public void onComplete() {
            // Face detection is cleared on the calling thread even when there is no handler to run
            // the reload.
            this.model.setFaceDetect(false);
            if (this.model.handler != null) {
                // applyMenu runs on the handler's thread, not on the callback's thread.
                this.model.handler.post(new ReloadRunnable(this));
            }
        }

        /**
         * runnable for reload live view menu.
         */
        static class ReloadRunnable implements Runnable {
            ReloadCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadCallback
             */
            ReloadRunnable(ReloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.applyMenu(this.callback.control);
            }
        }
    }

    /**
     * reload live view menu once the request completes, or set the status to "off" on error.
     */
    static class ReloadWithOffCallback implements LiveViewControl.LiveViewCallback {
        LiveViewBaseViewModel model = null;
        LiveViewControl control = null;

        /**
         * reload live view menu once the request completes, or set the status to "off" on error.
         *
         * @param model ViewModel instance.
         * @param control instance of LiveViewControl.
         */
        ReloadWithOffCallback(LiveViewBaseViewModel model, LiveViewControl control) {
            this.model = model;
            this.control = control;
        }

        @Override
        public void onErrorMessage(String errorMessage) {
            if (this.model.handler == null) {
                return;
            }
            // The "off" status is posted to the handler's thread rather than set from the
            // callback.
            this.model.handler.post(new TurnOffRunnable(this));
        }

        @Override
        public void onSuccess() {
            // nothing to do.
        }

        @Override
        public void onComplete() {
            if (this.model.handler == null) {
                return;
            }
            this.model.setFaceDetect(false);
            // Face detection is cleared before the menu reload is queued.
            this.model.handler.post(new ReloadAfterOffRunnable(this));
        }

        /**
         * runnable to run when error happens.
         */
        static class TurnOffRunnable implements Runnable {
            /**
             * Reaches the model through the callback, so it reflects the callback's current
             * fields.
             */
            ReloadWithOffCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadWithOffCallback
             */
            TurnOffRunnable(ReloadWithOffCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.statusText2.setValue("off");
            }
        }

        /**
         * runnable to reload live view menu.
         */
        static class ReloadAfterOffRunnable implements Runnable {
            ReloadWithOffCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadWithOffCallback
             */
            ReloadAfterOffRunnable(ReloadWithOffCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.applyMenu(this.callback.control);
            }
        }
    }
}
