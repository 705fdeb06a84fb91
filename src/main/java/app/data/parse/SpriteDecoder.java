/*
 * Turns a DataBlock.SubRecord into small frame descriptors: bounds, flags, animation info, cell
 * state, attributes, toggles, meta and pixel data, plus kind, depth and color-type codes. A record
 * may hold several optional parts (region, pen, extended, qualified, colored, linked, multi, edge,
 * large). Each constructor tests them in a fixed order and reads only the first present. Most
 * create methods return null when none of the parts they handle is present and otherwise build a
 * non-static inner class. FrameRecord gathers these pieces with a BitmapRecord and the camera's
 * live-view status. FrameState exchanges cell layout through the decoder's shared count, entries,
 * indices, frameRects and clipRects: a pending multi or large record publishes its layout there,
 * and a later non-pending one copies rectangles back, so one decoder must see the pending record
 * first.
 */
package app.data.parse;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Owns the cell layout carried between FrameState constructions; the inner classes are non-static,
 * so each instance is created through a decoder instance, as the factory methods below do.
 */
public class SpriteDecoder {

    // --------------------------------------------------------------
    // 2. FrameBounds (origin / size / advance)
    // --------------------------------------------------------------
    public class FrameBounds {
        /**
         * originX is copied straight from code3 (pen, edge) or code2 (every other part) and is not
         * shifted by the adjustment at the end of the constructor, so a negative originX is kept
         * as read.
         */
        public short originX, originY, width, height;
        /**
         * offsetX, offsetY and stride come from bottom, mode and shade in the region-style parts,
         * or from dy, radius and sweep in pen and edge; each is cast to short on assignment.
         */
        public short offsetX, offsetY, stride;
        /**
         * Only extended, qualified, colored, multi and large fill this pair from advance and
         * kerning; region, pen and edge leave both at 0, as does a record with none of the parts.
         */
        public short delayNum, delayDen; // advance / kerning

        /**
         * Tests pen, region, extended, qualified, colored, multi, edge and large in that order and
         * reads only the first present; linked is not consulted, so a record carrying only linked
         * ends with every field 0. The source fields are shifted by one position against the field
         * names: originY takes left or width, width takes top or height, and height takes right or
         * dx.
         */
        public FrameBounds(DataBlock.SubRecord se) {
            if (se.pen != null) {
                originX = se.pen.code3;
                originY = (short) se.pen.width;
                width = (short) se.pen.height;
                height = (short) se.pen.dx;
                offsetX = (short) se.pen.dy;
                offsetY = (short) se.pen.radius;
                stride = (short) se.pen.sweep;
                delayNum = 0;
                delayDen = 0;
            } else if (se.region != null) {
                // Region-style parts fill the seven geometry fields from code2, left, top, right,
                // bottom, mode and shade in that order, so width holds top and height holds right.
                originX = se.region.code2;
                originY = (short) se.region.left;
                width = (short) se.region.top;
                height = (short) se.region.right;
                offsetX = (short) se.region.bottom;
                offsetY = (short) se.region.mode;
                stride = (short) se.region.shade;
                delayNum = 0;
                delayDen = 0;
            } else if (se.extended != null) {
                originX = se.extended.code2;
                originY = (short) se.extended.left;
                width = (short) se.extended.top;
                height = (short) se.extended.right;
                offsetX = (short) se.extended.bottom;
                offsetY = (short) se.extended.mode;
                stride = (short) se.extended.shade;
                // advance and kerning are assigned without a cast, so their declared types must
                // already be assignable to short.
                delayNum = se.extended.advance;
                delayDen = se.extended.kerning;
            } else if (se.qualified != null) {
                originX = se.qualified.code2;
                originY = (short) se.qualified.left;
                width = (short) se.qualified.top;
                height = (short) se.qualified.right;
                offsetX = (short) se.qualified.bottom;
                offsetY = (short) se.qualified.mode;
                stride = (short) se.qualified.shade;
                delayNum = se.qualified.advance;
                delayDen = se.qualified.kerning;
            } else if (se.colored != null) {
                originX = se.colored.code2;
                originY = (short) se.colored.left;
                width = (short) se.colored.top;
                height = (short) se.colored.right;
                offsetX = (short) se.colored.bottom;
                offsetY = (short) se.colored.mode;
                stride = (short) se.colored.shade;
                delayNum = se.colored.advance;
                delayDen = se.colored.kerning;
            } else if (se.multi != null) {
                originX = se.multi.code2;
                originY = (short) se.multi.left;
                width = (short) se.multi.top;
                height = (short) se.multi.right;
                offsetX = (short) se.multi.bottom;
                offsetY = (short) se.multi.mode;
                stride = (short) se.multi.shade;
                delayNum = se.multi.advance;
                delayDen = se.multi.kerning;
            } else if (se.edge != null) {
                // edge uses the same source names as pen and, like pen, leaves the delay pair at
                // 0.
                originX = se.edge.code3;
                originY = (short) se.edge.width;
                width = (short) se.edge.height;
                height = (short) se.edge.dx;
                offsetX = (short) se.edge.dy;
                offsetY = (short) se.edge.radius;
                stride = (short) se.edge.sweep;
                delayNum = 0;
                delayDen = 0;
            } else if (se.large != null) {
                originX = se.large.code2;
                originY = (short) se.large.left;
                width = (short) se.large.top;
                height = (short) se.large.right;
                offsetX = (short) se.large.bottom;
                offsetY = (short) se.large.mode;
                stride = (short) se.large.shade;
                delayNum = se.large.advance;
                delayDen = se.large.kerning;
            } else {
                // unknown → zero
                originX = originY = width = height = offsetX = offsetY = stride = delayNum = delayDen = 0;
            }

            // Values below -1 are shifted up by 0xFF; an out-of-range kerning is reset
            if (originY < -1)
                originY += 0xFF;
            // Worked example: a width read as -3 becomes 252 and -2 becomes 253, while -1 and
            // every non-negative value stay as they are. The sum still fits a short, so even
            // -32768 only moves to -32513.
            if (width < -1)
                width += 0xFF;
            if (height < -1)
                height += 0xFF;
            if (offsetX < -1)
                offsetX += 0xFF;
            if (offsetY < -1)
                offsetY += 0xFF;
            if (stride < -1)
                stride += 0xFF;
            // After this step delayDen lies between -1 and 254: a kerning of 300 or of -5 becomes
            // 0. delayNum has no such range check.
            if ((delayDen < -1) || delayDen >= 0xFF)
                delayDen = 0;
        }
    }

    // --------------------------------------------------------------
    // 3. FrameFlags (bold/outline/shadow etc.)
    // --------------------------------------------------------------
    public class FrameFlags {
        /**
         * hasAlpha and hasMask come from isBold and isStrike in pen and edge, and from isQualified
         * and isPrecise in qualified, colored, multi and large.
         */
        public boolean hasAlpha, hasMask;
        /**
         * flipH, flipV, blend, dispose, hidden and locked are read only from pen and edge, through
         * isOutlined, isShadowed, isItalic, isDashed, isUnderline and isWide in field order.
         */
        public boolean flipH, flipV;
        public boolean blend, dispose;
        /**
         * interlaced can be true only for an edge part whose isInset holds; pen sets it false.
         */
        public boolean hidden, locked, interlaced;
        /** Live view is showing / a capture is running; set by whoever fills the frame's state. */
        public boolean previewing, capturing;

        /**
         * Precedence is pen, qualified, colored, multi, edge, large. Region and extended are not
         * tested here, so a record carrying only one of them, which createFrameFlags lets through,
         * reaches the last branch and every flag is false. previewing and capturing are not
         * written by this constructor.
         */
        public FrameFlags(DataBlock.SubRecord se) {
            if (se.pen != null) {
                hasAlpha = se.pen.isBold();
                hasMask = se.pen.isStrike();
                flipH = se.pen.isOutlined();
                flipV = se.pen.isShadowed();
                blend = se.pen.isItalic();
                dispose = se.pen.isDashed();
                hidden = se.pen.isUnderline();
                locked = se.pen.isWide();
                interlaced = false;
            } else if (se.qualified != null) {
                // The region-family parts supply only the two predicates isQualified and
                // isPrecise; the other seven flags are forced false.
                hasAlpha = se.qualified.isQualified();
                hasMask = se.qualified.isPrecise();
                flipH = false;
                flipV = false;
                blend = false;
                dispose = false;
                hidden = false;
                locked = false;
                interlaced = false;
            } else if (se.colored != null) {
                hasAlpha = se.colored.isQualified();
                hasMask = se.colored.isPrecise();
                flipH = false;
                flipV = false;
                blend = false;
                dispose = false;
                hidden = false;
                locked = false;
                interlaced = false;
            } else if (se.multi != null) {
                hasAlpha = se.multi.isQualified();
                hasMask = se.multi.isPrecise();
                flipH = false;
                flipV = false;
                blend = false;
                dispose = false;
                hidden = false;
                locked = false;
                interlaced = false;
            } else if (se.edge != null) {
                // edge is the only part that can set interlaced, through isInset.
                hasAlpha = se.edge.isBold();
                hasMask = se.edge.isStrike();
                flipH = se.edge.isOutlined();
                flipV = se.edge.isShadowed();
                blend = se.edge.isItalic();
                dispose = se.edge.isDashed();
                hidden = se.edge.isUnderline();
                locked = se.edge.isWide();
                interlaced = se.edge.isInset();
            } else if (se.large != null) {
                hasAlpha = se.large.isQualified();
                hasMask = se.large.isPrecise();
                flipH = false;
                flipV = false;
                blend = false;
                dispose = false;
                hidden = false;
                locked = false;
                interlaced = false;
            } else {
                // interlaced is assigned on its own line, but the outcome matches an all-false
                // record: no flag is set.
                hasAlpha = hasMask = flipH = flipV = blend = dispose = hidden = locked = false;
                interlaced = false;
            }
        }
    }

    // --------------------------------------------------------------
    // 4. AnimationInfo (closed / capped / mirrored / flipped)
    // --------------------------------------------------------------
    public class AnimationInfo {
        /**
         * Boxed Booleans, so that null can mean the record had no edge part; with an edge part
         * they take isClosed, isCapped, isMirrored and isFlipped in field order.
         */
        public Boolean animated, looping, reversedFlag, blended;

        /**
         * createAnimation builds one only when edge is non-null, so the all-null branch is reached
         * only when this class is constructed directly.
         */
        public AnimationInfo(DataBlock.SubRecord se) {
            if (se.edge != null) {
                animated = se.edge.isClosed();
                looping = se.edge.isCapped();
                reversedFlag = se.edge.isMirrored();
                blended = se.edge.isFlipped();
            } else {
                animated = looping = reversedFlag = blended = null;
            }
        }
    }

    // --------------------------------------------------------------
    // 5. FrameData (pixel payload and layout)
    // --------------------------------------------------------------
    public class FrameData {
        /**
         * Geometry fields stay 0 unless a constructor assigns them. padTop, padLeft, rotation and
         * skewY are filled only by the MultiRegion and WideMultiRegion constructors.
         */
        private short width, height, tileW, tileH, padTop, padLeft;
        private short marginRight, marginBottom, scaleX, scaleY, rotation, skewY;
        /**
         * One int per source byte, each in 0 to 255 after masking: byte -1 becomes 255 and byte 16
         * stays 16.
         */
        private int[] pixels = null;
        /**
         * True when bit 0x0002 of the record's flags is clear: flags 0x0001 give true and flags
         * 0x0003 give false.
         */
        private boolean compressed;

        /**
         * Resets every field, copies dataLength bytes from data, then reads the layout: width from
         * scaleX, height from scaleY, marginRight from pivotY, marginBottom from anchorX, tileW
         * from clipX, tileH from cursorX, scaleX from rotation and scaleY from skewX. data must
         * hold at least dataLength entries or the copy throws ArrayIndexOutOfBoundsException. A
         * dataLength of 0 gives an empty array, and a negative one throws
         * NegativeArraySizeException.
         */
        public FrameData(DataBlock.ExtendedRegion r) {
            compressed = false;
            width = height = 0;
            tileW = tileH = padTop = padLeft = marginRight = marginBottom = 0;
            scaleX = scaleY = rotation = skewY = 0;
            pixels = new int[r.dataLength];
            for (int i = 0; i < (int) r.dataLength; i++) {
                pixels[i] = (int) (r.data[i] & 0xFF);
            }
            compressed = ((r.flags & 0x0002) != 0x0002);
            width = r.scaleX;
            height = r.scaleY;
            marginRight = r.pivotY;
            marginBottom = r.anchorX;
            tileW = r.clipX;
            tileH = r.cursorX;
            scaleX = r.rotation;
            scaleY = r.skewX;
        }

        /**
         * Same byte copy and field mapping as the ExtendedRegion constructor, for a
         * QualifiedRegion.
         */
        public FrameData(DataBlock.QualifiedRegion r) {
            compressed = false;
            width = height = 0;
            tileW = tileH = padTop = padLeft = marginRight = marginBottom = 0;
            scaleX = scaleY = rotation = skewY = 0;
            pixels = new int[(int) r.dataLength];
            for (int i = 0; i < (int) r.dataLength; i++) {
                pixels[i] = r.data[i] & 0xFF;
            }
            compressed = ((r.flags & 0x0002) != 0x0002);
            width = r.scaleX;
            height = r.scaleY;
            marginRight = r.pivotY;
            marginBottom = r.anchorX;
            tileW = r.clipX;
            tileH = r.cursorX;
            scaleX = r.rotation;
            scaleY = r.skewX;
        }

        /**
         * Same byte copy and field mapping as the ExtendedRegion constructor, for a ColorRegion.
         */
        public FrameData(DataBlock.ColorRegion r) {
            compressed = false;
            width = height = 0;
            tileW = tileH = padTop = padLeft = marginRight = marginBottom = 0;
            scaleX = scaleY = rotation = skewY = 0;
            pixels = new int[(int) r.dataLength];
            for (int i = 0; i < (int) r.dataLength; i++) {
                pixels[i] = r.data[i] & 0xFF;
            }
            compressed = ((r.flags & 0x0002) != 0x0002);
            width = r.scaleX;
            height = r.scaleY;
            marginRight = r.pivotY;
            marginBottom = r.anchorX;
            tileW = r.clipX;
            tileH = r.cursorX;
            scaleX = r.rotation;
            scaleY = r.skewX;
        }

        /**
         * Adds four fields to the common mapping: padTop from clipY, padLeft from cursorY,
         * rotation from pivotX and skewY from skewY. scaleX and scaleY here still come from
         * rotation and skewX, while the source scaleX and scaleY feed width and height.
         */
        public FrameData(DataBlock.MultiRegion r) {
            compressed = false;
            width = height = 0;
            tileW = tileH = padTop = padLeft = marginRight = marginBottom = 0;
            scaleX = scaleY = rotation = skewY = 0;
            pixels = new int[(int) r.dataLength];
            for (int i = 0; i < (int) r.dataLength; i++) {
                pixels[i] = r.data[i] & 0xFF;
            }
            compressed = ((r.flags & 0x0002) != 0x0002);
            width = r.scaleX;
            height = r.scaleY;
            marginRight = r.pivotY;
            marginBottom = r.anchorX;
            tileW = r.clipX;
            tileH = r.cursorX;
            scaleX = r.rotation;
            scaleY = r.skewX;
            padTop = r.clipY;
            padLeft = r.cursorY;
            rotation = r.pivotX;
            skewY = r.skewY;
        }

        /**
         * Same mapping as the MultiRegion constructor, including the four extra fields, for a
         * WideMultiRegion.
         */
        public FrameData(DataBlock.WideMultiRegion r) {
            compressed = false;
            width = height = 0;
            tileW = tileH = padTop = padLeft = marginRight = marginBottom = 0;
            scaleX = scaleY = rotation = skewY = 0;
            pixels = new int[(int) r.dataLength];
            for (int i = 0; i < (int) r.dataLength; i++) {
                pixels[i] = r.data[i] & 0xFF;
            }
            compressed = ((r.flags & 0x0002) != 0x0002);
            width = r.scaleX;
            height = r.scaleY;
            marginRight = r.pivotY;
            marginBottom = r.anchorX;
            tileW = r.clipX;
            tileH = r.cursorX;
            scaleX = r.rotation;
            scaleY = r.skewX;
            padTop = r.clipY;
            padLeft = r.cursorY;
            rotation = r.pivotX;
            skewY = r.skewY;
        }

        /**
         * Returns the array held here rather than a copy, so a caller's changes to it are seen by
         * every other holder of this FrameData.
         */
        public int[] getPixels() {
            return pixels;
        }

        public boolean isCompressed() {
            return compressed;
        }

        public short getHeight() {
            return height;
        }

        public short getWidth() {
            return width;
        }

        public short getMarginBottom() {
            return marginBottom;
        }

        public short getMarginRight() {
            return marginRight;
        }

        public short getTileH() {
            return tileH;
        }

        public short getScaleY() {
            return scaleY;
        }

        /**
         * Drops the pixel array after the superclass finalizer. The finally block clears it even
         * if that call throws.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                super.finalize();
            } finally {
                pixels = null;
            }
        }

        public short getTileW() {
            return tileW;
        }

        public short getScaleX() {
            return scaleX;
        }
    }

    // --------------------------------------------------------------
    // 10. BitmapRecord
    // --------------------------------------------------------------
    public class BitmapRecord {
        /**
         * Pairs a bitmap with the timestamp passed in; both are stored as given, with no checks.
         */
        public Bitmap bitmap;
        public long timestamp;

        public BitmapRecord(Bitmap value, long timestampRef) {
            bitmap = value;
            timestamp = timestampRef;
        }

        /**
         * Clears the bitmap reference in a finally block, so the clearing happens even if the
         * superclass finalizer throws.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                super.finalize();
            } finally {
                bitmap = null;
            }
        }
    }

    // --------------------------------------------------------------
    // Public FrameRecord aggregate structure
    // --------------------------------------------------------------
    public class FrameRecord {
        /**
         * The five parts passed to the constructor. Any of them may be null, because the create
         * methods return null for records they do not handle.
         */
        public BitmapRecord bitmapRecord;
        /**
         * frameState is the cell layout built by FrameState; it is separate from the state field
         * below, which holds the camera's StatusState.
         */
        public FrameState frameState;
        public FrameBounds bounds;
        public FrameFlags frameFlags;
        public FrameData data;
        /**
         * Tested by the isKind predicates; it is 0 until setKind runs or the public field is
         * written.
         */
        public byte kind;
        public FrameAttributes attributes;
        public FrameToggles toggles;
        public FrameMeta meta;
        public short sequence;
        public byte depth;
        public AnimationInfo animation;
        /**
         * Has no setter and is not read here; it is null until a caller assigns the public field.
         */
        public String label;

        // ---- the camera state a live-view frame carries for the presenter; null / false / 0
        // while the stream carries none ----
        public RecStatus recStatus;
        /**
         * Typed as Object, so a reader must cast it to whatever type the writer stored.
         */
        public Object captureInfo;
        /** EXIF orientation code of the picture (6, 3, 8 rotate by 90, 180, 270). */
        public byte orientation;
        public LensData lensInfo;
        public int viewMode;
        /**
         * Both are null until assigned; FocusArea is immutable apart from its points array, while
         * FrameSize is a plain mutable pair.
         */
        public FocusArea focusArea;
        public FrameSize frameSize;
        /**
         * All default to false, and nothing in this class writes them.
         */
        public boolean photoBurstActive, setSelected, popupOpen, movieRecording, elapsedTimerActive,
                burstActive, shutterLocked, compositeActive, previewMode, hrsSynthesisActive,
                settingShown, movieProcessing, bracketActive, focusPending, captureBusy,
                stackingActive, liveStreaming, timeLapseActive, stopMotionActive, intervalActive,
                focusStackActive, monitorInfoHidden, aeReady, recordVideo, cdgGamut, focalMin,
                thumbnailReady;

        /**
         * Each is-method only returns its field. There are no matching setters, so writers assign
         * the public fields directly.
         */
        public boolean isPhotoBurstActive() { return photoBurstActive; }
        public boolean isSetSelected() { return setSelected; }
        public boolean isPopupOpen() { return popupOpen; }
        public boolean isMovieRecording() { return movieRecording; }
        public boolean isElapsedTimerActive() { return elapsedTimerActive; }
        public boolean isBurstActive() { return burstActive; }
        public boolean isShutterLocked() { return shutterLocked; }
        public boolean isCompositeActive() { return compositeActive; }
        public boolean isPreviewMode() { return previewMode; }
        public boolean isHrsSynthesisActive() { return hrsSynthesisActive; }
        public boolean isSettingShown() { return settingShown; }
        public boolean isMovieProcessing() { return movieProcessing; }
        public boolean isBracketActive() { return bracketActive; }
        public boolean isFocusPending() { return focusPending; }
        public boolean isCaptureBusy() { return captureBusy; }
        public boolean isStackingActive() { return stackingActive; }
        public boolean isLiveStreaming() { return liveStreaming; }
        public boolean isTimeLapseActive() { return timeLapseActive; }
        public boolean isStopMotionActive() { return stopMotionActive; }
        public boolean isIntervalActive() { return intervalActive; }
        public boolean isFocusStackActive() { return focusStackActive; }
        public boolean isMonitorInfoHidden() { return monitorInfoHidden; }
        public boolean isAeReady() { return aeReady; }
        public boolean isRecordVideo() { return recordVideo; }
        public boolean isCdgGamut() { return cdgGamut; }
        public boolean isFocalMin() { return focalMin; }
        public boolean isThumbnailReady() { return thumbnailReady; }

        /** The camera's own status shown with the frame: its mode and alarms. */
        public StatusState state = new StatusState();
        /**
         * The alarm flags default to false. The state object above is created eagerly, so it is
         * not null unless reassigned, and its mode starts at 0.
         */
        public boolean busy, warning, error, cardError, batteryLow, overheated, lensError, memoryFull;
        /**
         * ready is the only status flag that starts true, so a fresh FrameRecord reports ready
         * with no alarms.
         */
        public boolean ready = true;

        public boolean isBusy() { return busy; }
        public boolean hasWarning() { return warning; }
        public boolean hasError() { return error; }
        public boolean isCardError() { return cardError; }
        public boolean isBatteryLow() { return batteryLow; }
        public boolean isOverheated() { return overheated; }
        public boolean isLensError() { return lensError; }
        public boolean isMemoryFull() { return memoryFull; }
        public boolean isReady() { return ready; }

        /**
         * Stores the five parts as given. kind, attributes, toggles, meta, sequence, depth and
         * animation keep their defaults until their setters run. label and the camera-state fields
         * are set only through their public fields.
         */
        public FrameRecord(BitmapRecord record, FrameState state, FrameBounds frameBounds, FrameFlags flags, FrameData frameData) {
            bitmapRecord = record;
            frameState = state;
            bounds = frameBounds;
            frameFlags = flags;
            data = frameData;
        }

        /**
         * Each kind predicate compares the whole byte with one code. isKindTwo tests 0x02, and
         * each isKindN tests N written in hex: isKind10 tests 0x0A and isKind28 tests 0x1C.
         */
        public boolean isKindTwo() {
            return kind == 0x02;
        }

        public void setKind(byte value) {
            kind = value;
        }

        public void setAttributes(FrameAttributes value) {
            attributes = value;
        }

        public void setToggles(FrameToggles value) {
            toggles = value;
        }

        public void setMeta(FrameMeta value) {
            meta = value;
        }

        public void setSequence(short value) {
            sequence = value;
        }

        public void setDepth(byte value) {
            depth = value;
        }

        public void setAnimation(AnimationInfo value) {
            animation = value;
        }

        public boolean isKind10() {
            return kind == 0x0A;
        }

        public boolean isKind16() {
            return kind == 0x10;
        }

        public boolean isKind8() {
            return kind == 0x08;
        }

        public boolean isKind14() {
            return kind == 0x0E;
        }

        public boolean isKind12() {
            return kind == 0x0C;
        }

        public boolean isKind11() {
            return kind == 0x0B;
        }

        /**
         * Clears the five constructor-set parts after the superclass finalizer, in a finally block
         * so the clearing still runs if that call throws. Fields set through setters are left in
         * place.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                super.finalize();
            } finally {
                bitmapRecord = null;
                frameState = null;
                bounds = null;
                frameFlags = null;
                data = null;
            }
        }

        public boolean isKind13() {
            return kind == 0x0D;
        }

        public boolean isKind28() {
            return kind == 0x1C;
        }

        public boolean isKind15() {
            return kind == 0x0F;
        }

        public boolean isKind18() {
            return kind == 0x12;
        }

        public boolean isKind20() {
            return kind == 0x14;
        }

        public boolean isKind17() {
            return kind == 0x11;
        }

        public boolean isKind19() {
            return kind == 0x13;
        }

        public boolean isKind25() {
            return kind == 0x19;
        }

        public boolean isKind24() {
            return kind == 0x18;
        }

        public boolean isKind22() {
            return kind == 0x16;
        }

        public boolean isKind23() {
            return kind == 0x17;
        }

        public boolean isKind21() {
            return kind == 0x15;
        }

        public boolean isKind26() {
            return kind == 0x1A;
        }

        public boolean isKind7() {
            return kind == 0x07;
        }

        public boolean isKind1() {
            return kind == 0x01;
        }

        public boolean isKind9() {
            return kind == 0x09;
        }

        public boolean isKind3() {
            return kind == 0x03;
        }

        public boolean isKind5() {
            return kind == 0x05;
        }

        public boolean isKind27() {
            return kind == 0x1B;
        }

        public boolean isKind6() {
            return kind == 0x06;
        }


    }

    // --------------------------------------------------------------
    // 6. FrameState
    // --------------------------------------------------------------
    public class FrameState {
        /** internal state structures */
        public DataBlock.Cell[] entries;
        /**
         * entries, indices and count shadow the decoder's fields of the same names. Inside
         * FrameState the plain names mean these, and SpriteDecoder.this is needed to reach the
         * shared ones. FrameState has no frameRects or clipRects of its own, so those plain names
         * refer to the decoder's fields.
         */
        public DataBlock.LabeledCell[] indices;
        /**
         * Stays 0 when the record has none of region, extended, qualified, colored, multi or
         * large.
         */
        public int count = 0;

        /**
         * Tests region, extended, qualified, colored, multi and large in that order and uses the
         * first present. The first four adopt count and cells and normalise cell levels. multi and
         * large also exchange layout with the decoder, depending on their pending flag.
         */
        public FrameState(DataBlock.SubRecord se) {
            if (se.region != null) {
                // count is stored as read, but the guard below tests it as a byte. A count of 5
                // passes, while a count above 127 can turn negative (128 gives -128), which skips
                // normalisation even though count keeps 128.
                count = se.region.count;
                entries = se.region.cells;
                if (entries != null && (byte) count > 0) {
                    // Bounded by both count and the array length, so a count larger than the cell
                    // array never indexes past its end.
                    for (int i = 0; i < (int) se.region.count && i < entries.length; i++) {
                        // Levels 0x84, 0x01, 0x02, 0x03 and 0x04 are written back unchanged, and
                        // any other level is reset to 0x00: 0x05 or 0x10 becomes 0. (byte) 0x84 is
                        // the signed value -124, so getLevel must return -124 for the first case
                        // to match.
                        switch (entries[i].getLevel()) {
                            case (byte) 0x84:
                                entries[i].setLevel((byte) 0x84);
                                break;
                            case 0x01:
                                entries[i].setLevel((byte) 0x01);
                                break;
                            case 0x02:
                                entries[i].setLevel((byte) 0x02);
                                break;
                            case 0x03:
                                entries[i].setLevel((byte) 0x03);
                                break;
                            case 0x04:
                                entries[i].setLevel((byte) 0x04);
                                break;
                            default:
                                entries[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            } else if (se.extended != null) {
                // Same adoption of count and cells and the same level normalisation as the region
                // branch, for the extended part.
                count = se.extended.count;
                entries = se.extended.cells;
                if (entries != null && (byte) count > 0) {
                    for (int i = 0; i < (int) se.extended.count && i < entries.length; i++) {
                        switch (entries[i].getLevel()) {
                            case (byte) 0x84:
                                entries[i].setLevel((byte) 0x84);
                                break;
                            case 0x01:
                                entries[i].setLevel((byte) 0x01);
                                break;
                            case 0x02:
                                entries[i].setLevel((byte) 0x02);
                                break;
                            case 0x03:
                                entries[i].setLevel((byte) 0x03);
                                break;
                            case 0x04:
                                entries[i].setLevel((byte) 0x04);
                                break;
                            default:
                                entries[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            } else if (se.qualified != null) {
                // Same adoption and normalisation as the region branch, for the qualified part.
                count = se.qualified.count;
                entries = se.qualified.cells;
                if (entries != null && (byte) count > 0) {
                    for (int i = 0; i < (int) se.qualified.count && i < entries.length; i++) {
                        switch (entries[i].getLevel()) {
                            case (byte) 0x84:
                                entries[i].setLevel((byte) 0x84);
                                break;
                            case 0x01:
                                entries[i].setLevel((byte) 0x01);
                                break;
                            case 0x02:
                                entries[i].setLevel((byte) 0x02);
                                break;
                            case 0x03:
                                entries[i].setLevel((byte) 0x03);
                                break;
                            case 0x04:
                                entries[i].setLevel((byte) 0x04);
                                break;
                            default:
                                entries[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            } else if (se.colored != null) {
                // Same adoption and normalisation as the region branch, for the colored part.
                count = se.colored.count;
                entries = se.colored.cells;
                if (entries != null && (byte) count > 0) {
                    for (int i = 0; i < (int) se.colored.count && i < entries.length; i++) {
                        switch (entries[i].getLevel()) {
                            case (byte) 0x84:
                                entries[i].setLevel((byte) 0x84);
                                break;
                            case 0x01:
                                entries[i].setLevel((byte) 0x01);
                                break;
                            case 0x02:
                                entries[i].setLevel((byte) 0x02);
                                break;
                            case 0x03:
                                entries[i].setLevel((byte) 0x03);
                                break;
                            case 0x04:
                                entries[i].setLevel((byte) 0x04);
                                break;
                            default:
                                entries[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            } else if (se.multi != null) {
                // A record not yet marked pending takes its layout from the decoder. It reuses the
                // shared count and writes copies of the shared frame rectangles into its own slots
                // and cells.
                if (!se.multi.pending) {
                    /** derive arrays from geometry */
                    count = SpriteDecoder.this.count;
                    indices = null;
                    entries = null;
                    // Stops at the first index where the shared rectangles, slots or cells run out
                    // or frameRects[i] is null. From that index on, slots and cells keep the
                    // bounds they already had.
                    for (int i = 0; i < count; i++) {
                        if (frameRects != null && i < frameRects.length && frameRects[i] != null
                                && se.multi.slots != null && i < se.multi.slots.length
                                && se.multi.cells != null && i < se.multi.cells.length) {
                            // Two separate Rect objects are built from the same shared rectangle,
                            // one for the slot and one for the cell, so neither shares an instance
                            // with the other or with frameRects.
                            Rect b = new Rect();
                            b.top = frameRects[i].top;
                            b.bottom = frameRects[i].bottom;
                            b.left = frameRects[i].left;
                            b.right = frameRects[i].right;
                            se.multi.slots[i].setBounds(b);
                            b = new Rect();
                            b.top = frameRects[i].top;
                            b.bottom = frameRects[i].bottom;
                            b.left = frameRects[i].left;
                            b.right = frameRects[i].right;
                            se.multi.cells[i].setBounds(b);
                        } else {
                            break;
                        }
                    }
                    // The record's cells and slots are adopted only after their bounds are
                    // written, replacing the nulls set above.
                    entries = se.multi.cells;
                    indices = se.multi.slots;
                } else {
                    /** explicit grid + items */
                    int fcount = (int) (0xFF & (int) se.multi.count);
                    DataBlock.LabeledCell[] lborders = se.multi.slots;
                    indices = lborders;
                    DataBlock.Cell[] lmeta = se.multi.cells;
                    entries = lmeta;
                    count = fcount;
                    // The shared references are cleared before the rectangle arrays are replaced.
                    // If slots or cells is null, the decoder ends with count fcount, null entries
                    // and indices, and rectangle arrays holding only nulls.
                    SpriteDecoder.this.entries = null;
                    SpriteDecoder.this.indices = null;
                    SpriteDecoder.this.count = fcount;
                    // Fresh arrays of length fcount replace any earlier layout, so rectangles from
                    // previous records are dropped.
                    frameRects = new Rect[fcount];
                    clipRects = new Rect[fcount];
                    if (lmeta != null && lborders != null) {
                        // frameRects receives each cell's bounds and clipRects each slot's bounds,
                        // up to the smallest of fcount and the two array lengths. The Rect objects
                        // are stored exactly as getBounds returns them.
                        for (int i = 0; i < fcount && i < lmeta.length && i < lborders.length; i++) {
                            frameRects[i] = lmeta[i].getBounds();
                            clipRects[i] = lborders[i].getBounds();
                        }
                        // Published last, so a later non-pending record sees shared entries and
                        // indices only when the rectangles were filled.
                        SpriteDecoder.this.entries = entries;
                        SpriteDecoder.this.indices = indices;
                    }
                }
                // Clearing pending makes the next FrameState built from this same record take the
                // non-pending path and copy bounds back from the decoder.
                se.multi.pending = false;
                // Slot levels are normalised only when both arrays are present and count is
                // positive. The loop is bounded by the record's own count field and the slot array
                // length, not by the count chosen above.
                if (indices != null && count > 0 && entries != null) {
                    for (int i = 0; i < (int) se.multi.count && i < indices.length; i++) {
                        // Levels 0x01 to 0x0A, 0x0F and 0x84 are kept; any other level, such as
                        // 0x0B or 0x0E, becomes 0x00.
                        switch (indices[i].getLevel()) {
                            case 0x0F:
                                indices[i].setLevel((byte) 0x0F);
                                break;
                            case 0x0A:
                                indices[i].setLevel((byte) 0x0A);
                                break;
                            case 0x09:
                                indices[i].setLevel((byte) 0x09);
                                break;
                            case 0x08:
                                indices[i].setLevel((byte) 0x08);
                                break;
                            case 0x07:
                                indices[i].setLevel((byte) 0x07);
                                break;
                            case 0x06:
                                indices[i].setLevel((byte) 0x06);
                                break;
                            case 0x05:
                                indices[i].setLevel((byte) 0x05);
                                break;
                            case 0x04:
                                indices[i].setLevel((byte) 0x04);
                                break;
                            case 0x03:
                                indices[i].setLevel((byte) 0x03);
                                break;
                            case 0x02:
                                indices[i].setLevel((byte) 0x02);
                                break;
                            case 0x01:
                                indices[i].setLevel((byte) 0x01);
                                break;
                            case (byte) 0x84:
                                indices[i].setLevel((byte) 0x84);
                                break;
                            default:
                                indices[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            } else if (se.large != null) {
                // Same pending and non-pending handling as the multi branch, applied to the large
                // part and the same shared decoder fields.
                if (!se.large.pending) {
                    /** derive arrays from geometry */
                    count = SpriteDecoder.this.count;
                    indices = null;
                    entries = null;
                    for (int i = 0; i < count; i++) {
                        if (frameRects != null && i < frameRects.length && frameRects[i] != null
                                && se.large.slots != null && i < se.large.slots.length
                                && se.large.cells != null && i < se.large.cells.length) {
                            Rect b = new Rect();
                            b.top = frameRects[i].top;
                            b.bottom = frameRects[i].bottom;
                            b.left = frameRects[i].left;
                            b.right = frameRects[i].right;
                            se.large.slots[i].setBounds(b);
                            b = new Rect();
                            b.top = frameRects[i].top;
                            b.bottom = frameRects[i].bottom;
                            b.left = frameRects[i].left;
                            b.right = frameRects[i].right;
                            se.large.cells[i].setBounds(b);
                        } else {
                            break;
                        }
                    }
                    entries = se.large.cells;
                    indices = se.large.slots;
                } else {
                    /** explicit grid + items */
                    int fcount = (int) (0xFF & (int) se.large.count);
                    DataBlock.LabeledCell[] lborders = se.large.slots;
                    indices = lborders;
                    DataBlock.Cell[] lmeta = se.large.cells;
                    entries = lmeta;
                    count = fcount;
                    SpriteDecoder.this.entries = null;
                    SpriteDecoder.this.indices = null;
                    SpriteDecoder.this.count = fcount;
                    frameRects = new Rect[fcount];
                    clipRects = new Rect[fcount];
                    if (lmeta != null && lborders != null) {
                        for (int i = 0; i < fcount && i < lmeta.length && i < lborders.length; i++) {
                            frameRects[i] = lmeta[i].getBounds();
                            clipRects[i] = lborders[i].getBounds();
                        }
                        SpriteDecoder.this.entries = entries;
                        SpriteDecoder.this.indices = indices;
                    }
                }
                se.large.pending = false;
                if (indices != null && count > 0 && entries != null) {
                    for (int i = 0; i < (int) se.large.count && i < indices.length; i++) {
                        // The large part also keeps level 0x0E. Levels 0x0B to 0x0D, and values
                        // above 0x0F other than 0x84, still become 0x00.
                        switch (indices[i].getLevel()) {
                            case 0x0F:
                                indices[i].setLevel((byte) 0x0F);
                                break;
                            case 0x0E:
                                indices[i].setLevel((byte) 0x0E);
                                break;
                            case 0x0A:
                                indices[i].setLevel((byte) 0x0A);
                                break;
                            case 0x09:
                                indices[i].setLevel((byte) 0x09);
                                break;
                            case 0x08:
                                indices[i].setLevel((byte) 0x08);
                                break;
                            case 0x07:
                                indices[i].setLevel((byte) 0x07);
                                break;
                            case 0x06:
                                indices[i].setLevel((byte) 0x06);
                                break;
                            case 0x05:
                                indices[i].setLevel((byte) 0x05);
                                break;
                            case 0x04:
                                indices[i].setLevel((byte) 0x04);
                                break;
                            case 0x03:
                                indices[i].setLevel((byte) 0x03);
                                break;
                            case 0x02:
                                indices[i].setLevel((byte) 0x02);
                                break;
                            case 0x01:
                                indices[i].setLevel((byte) 0x01);
                                break;
                            case (byte) 0x84:
                                indices[i].setLevel((byte) 0x84);
                                break;
                            default:
                                indices[i].setLevel((byte) 0x00);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects visibility, blending and related flags from the first of region, extended,
     * qualified, colored, linked, multi or large. The boxed fields stay null where that part does
     * not carry them.
     */
    public class FrameAttributes {
        public boolean visible;
        public boolean opaque;
        public boolean interlacedFlag;
        public boolean premultiplied;
        /**
         * True only for a region part; every other branch sets it false.
         */
        public boolean locked;
        /** AF/MF assist shown on the camera (null when the record does not carry it). */
        public Boolean afAssist;
        /** The frame's status code, 0 when the record does not carry one. */
        public byte status;

        /**
         * loop, repeat, alpha and flag are null for region, extended and qualified parts and for
         * an empty record. colored, linked, multi and large fill them from isSmooth, isInverted,
         * alpha and isTinted.
         */
        public Boolean loop;
        public Boolean repeat;
        public Byte alpha;
        public Boolean flag;
        /**
         * extraX and extraBits are filled only by multi and large, from weight and rank; elsewhere
         * they stay 0.
         */
        public short extraX = 0;
        /**
         * False in every branch except multi and large, where it takes isLocked. That is a
         * different source from the locked field, which only region sets.
         */
        public Boolean ready;
        public byte extraBits = 0;

        /**
         * Keeps 0x0F unless a colored, linked, multi or large part supplies mix. Region, extended,
         * qualified and the empty case do not touch it.
         */
        public byte sampleDepth = 0x0F;

        /**
         * When several parts are present, the first in the order region, extended, qualified,
         * colored, linked, multi, large wins. afAssist and status are not written here.
         */
        public FrameAttributes(DataBlock.SubRecord se) {
            if (se.region != null) {
                visible = se.region.isVisible();
                opaque = se.region.isSolid();
                interlacedFlag = false;
                premultiplied = false;
                locked = true;
                loop = null;
                repeat = null;
                alpha = null;
                flag = null;
                ready = false;
                extraBits = 0;
            } else if (se.extended != null) {
                visible = se.extended.isVisible();
                opaque = se.extended.isSolid();
                interlacedFlag = false;
                premultiplied = false;
                locked = false;
                loop = null;
                repeat = null;
                alpha = null;
                flag = null;
                ready = false;
                extraBits = 0;
            } else if (se.qualified != null) {
                visible = se.qualified.isVisible();
                opaque = se.qualified.isSolid();
                interlacedFlag = false;
                premultiplied = false;
                locked = false;
                loop = null;
                repeat = null;
                alpha = null;
                flag = null;
                ready = false;
                extraBits = 0;
            } else if (se.colored != null) {
                visible = se.colored.isVisible();
                opaque = se.colored.isSolid();
                interlacedFlag = se.colored.isInterlaced();
                premultiplied = se.colored.isPremultiplied();
                locked = false;
                loop = se.colored.isSmooth();
                repeat = se.colored.isInverted();
                alpha = se.colored.alpha;
                sampleDepth = se.colored.mix;
                flag = se.colored.isTinted();
                ready = false;
                extraBits = 0;
            } else if (se.linked != null) {
                visible = se.linked.isVisible();
                opaque = se.linked.isSolid();
                interlacedFlag = se.linked.isInterlaced();
                premultiplied = se.linked.isPremultiplied();
                locked = false;
                loop = se.linked.isSmooth();
                repeat = se.linked.isInverted();
                alpha = se.linked.alpha;
                sampleDepth = se.linked.mix;
                flag = se.linked.isTinted();
                ready = false;
                extraBits = 0;
            } else if (se.multi != null) {
                visible = se.multi.isVisible();
                opaque = se.multi.isSolid();
                interlacedFlag = se.multi.isInterlaced();
                premultiplied = se.multi.isPremultiplied();
                locked = false;
                loop = se.multi.isSmooth();
                repeat = se.multi.isInverted();
                alpha = se.multi.alpha;
                sampleDepth = se.multi.mix;
                flag = se.multi.isTinted();
                extraX = se.multi.weight;
                ready = se.multi.isLocked();
                extraBits = se.multi.rank;
            } else if (se.large != null) {
                visible = se.large.isVisible();
                opaque = se.large.isSolid();
                interlacedFlag = se.large.isInterlaced();
                premultiplied = se.large.isPremultiplied();
                locked = false;
                loop = se.large.isSmooth();
                repeat = se.large.isInverted();
                alpha = se.large.alpha;
                sampleDepth = se.large.mix;
                flag = se.large.isTinted();
                extraX = se.large.weight;
                ready = se.large.isLocked();
                extraBits = se.large.rank;
            } else {
                // Reached only when this class is constructed directly, because createAttributes
                // already returns null when none of its six parts is present.
                visible = opaque = interlacedFlag = premultiplied = locked = false;
                loop = repeat = flag = null;
                alpha = null;
                ready = Boolean.FALSE;
                extraBits = 0;
            }
        }

    }

    /**
     * Eight boxed toggles filled only from a multi or large part, through isEnabled, isFocused,
     * isAnchored, isHighlighted, isEdited, isPinned, isArmed and isExpanded in field order. Any
     * other record leaves all eight null.
     */
    public class FrameToggles {
        public Boolean fast;
        public Boolean smooth;
        public Boolean sharp;
        public Boolean tiled;
        public Boolean clamped;
        public Boolean mirrored;
        public Boolean shadowed;
        public Boolean outlined;

        /**
         * multi takes precedence over large when both are present.
         */
        public FrameToggles(DataBlock.SubRecord se) {
            if (se.multi != null) {
                fast = se.multi.isEnabled();
                smooth = se.multi.isFocused();
                sharp = se.multi.isAnchored();
                tiled = se.multi.isHighlighted();
                clamped = se.multi.isEdited();
                mirrored = se.multi.isPinned();
                shadowed = se.multi.isArmed();
                outlined = se.multi.isExpanded();
            } else if (se.large != null) {
                fast = se.large.isEnabled();
                smooth = se.large.isFocused();
                sharp = se.large.isAnchored();
                tiled = se.large.isHighlighted();
                clamped = se.large.isEdited();
                mirrored = se.large.isPinned();
                shadowed = se.large.isArmed();
                outlined = se.large.isExpanded();
            } else {
                fast = smooth = sharp = tiled = clamped = mirrored = shadowed = outlined = null;
            }
        }
    }

    /**
     * Read only from a large part: reversed from isRightToLeft, pingPong from isVertical, delay
     * from ligature, layer from spacingMode and mode from direction. Without a large part,
     * reversed and pingPong are false rather than null, unlike the FrameToggles fields.
     */
    public class FrameMeta {
        public Boolean reversed;
        public Boolean pingPong;
        public short delay;
        public byte layer = 0;
        public byte mode = 0;

        public FrameMeta(DataBlock.SubRecord se) {
            if (se.large != null) {
                reversed = se.large.isRightToLeft();
                pingPong = se.large.isVertical();
                delay = se.large.ligature;
                layer = se.large.spacingMode;
                mode = se.large.direction;
            } else {
                reversed = pingPong = false;
                delay = 0;
                layer = 0;
                mode = 0;
            }
        }
    }

    // Cell layout carried over between FrameState constructions
    public int count = 0;
    /**
     * Written by the pending path of FrameState for multi and large records and read by its
     * non-pending path. frameRects[i] holds cell i's bounds and clipRects[i] holds slot i's
     * bounds.
     */
    public DataBlock.Cell[] entries;
    public DataBlock.LabeledCell[] indices;
    /**
     * Right after a pending record is decoded, both arrays have the length of the shared count;
     * entries are null beyond the shorter of the record's cell and slot arrays.
     */
    public Rect[] frameRects, clipRects;

    public class Span {
        public int start, end;
    }

    /**
     * Returns null for a null record, or for one with none of region, extended, qualified,
     * colored, multi and large, so a pen, edge or linked part alone yields no state. Building a
     * state can change the decoder's shared layout and the record's pending flag, so calling it
     * twice on one multi or large record can give different results.
     */
    public FrameState createFrameState(DataBlock.SubRecord se) {
        FrameState r = null;
        if (se == null) {
            return null;
        }
        if ((se.region == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.large == null)) {
            return null;
        }
        r = new FrameState(se);
        return r;
    }

    /**
     * Accepts the eight parts FrameBounds reads; a null record or one carrying only linked returns
     * null.
     */
    public FrameBounds createBounds(DataBlock.SubRecord se) {
        FrameBounds r = null;
        if (se == null) {
            return null;
        }
        if ((se.region == null) && (se.pen == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.edge == null) && (se.large == null)) {
            return null;
        }
        r = new FrameBounds(se);
        return r;
    }

    /**
     * se must not be null. The first of extended, qualified, colored, multi and large picks the
     * FrameData overload, and a record with only region, pen, edge or linked returns null. The
     * constructor run for multi and large follows the declared types of those fields.
     */
    public FrameData createData(DataBlock.SubRecord se) {
        if (se.extended != null) {
            return new FrameData(se.extended);
        } else if (se.qualified != null) {
            return new FrameData(se.qualified);
        } else if (se.colored != null) {
            return new FrameData(se.colored);
        } else if (se.multi != null) {
            return new FrameData(se.multi);
        } else if (se.large != null) {
            return new FrameData(se.large);
        } else {
            return null;
        }
    }

    /**
     * se must not be null. linked is not among the parts tested, so a record carrying only linked
     * gets null. The linked branch of FrameAttributes runs only when linked sits alongside a multi
     * or large part and none of the first four parts.
     */
    public FrameAttributes createAttributes(DataBlock.SubRecord se) {
        FrameAttributes r = null;
        if ((se.region == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.large == null)) {
            return null;
        }
        r = new FrameAttributes(se);
        return r;
    }

    /**
     * Lets region- and extended-only records through, which FrameFlags maps to all-false flags.
     * Returns null for a null record or when none of the eight parts is present.
     */
    public FrameFlags createFrameFlags(DataBlock.SubRecord se) {
        FrameFlags r = null;
        if (se == null) {
            return null;
        }
        if ((se.region == null) && (se.pen == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.edge == null) && (se.large == null)) {
            return null;
        }
        r = new FrameFlags(se);
        return r;
    }

    /**
     * se must not be null. Any of the six parts passes the check, but only large carries values,
     * so the other parts get a FrameMeta of false, false and zeros.
     */
    public FrameMeta createMeta(DataBlock.SubRecord se) {
        FrameMeta r = null;
        if ((se.region == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.large == null)) {
            return null;
        }
        r = new FrameMeta(se);
        return r;
    }

    /**
     * Same check as createMeta: region, extended, qualified and colored records pass it and get a
     * FrameToggles whose eight fields are all null.
     */
    public FrameToggles createToggles(DataBlock.SubRecord se) {
        FrameToggles r = null;
        if ((se.region == null) && (se.extended == null) && (se.qualified == null) && (se.colored == null) && (se.multi == null) && (se.large == null)) {
            return null;
        }
        r = new FrameToggles(se);
        return r;
    }

    /**
     * se must not be null; only an edge part produces an AnimationInfo.
     */
    public AnimationInfo createAnimation(DataBlock.SubRecord se) {
        if (se.edge != null) {
            return new AnimationInfo(se);
        } else {
            return null;
        }
    }

    /**
     * Returns the record's own kind field as a short, with no mapping.
     */
    public short getCode(DataBlock.SubRecord se) {
        return se.kind;
    }

    /**
     * Maps the first present part's kind byte to the same number when it lies in that part's
     * range, and to 0 otherwise: 1 to 7 for region, extended and qualified, 1 to 8 for colored and
     * linked, 1 to 16 for multi, and 1 to 28 for large. Kind 0x11 gives 17 from a large part but 0
     * from a multi part, and a pen- or edge-only record gives 0.
     */
    public byte colorTypeCode(DataBlock.SubRecord se) {
        if (se.region != null) {
            switch (se.region.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                default:
                    return 0;
            }
        } else if (se.extended != null) {
            switch (se.extended.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                default:
                    return 0;
            }
        } else if (se.qualified != null) {
            switch (se.qualified.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                default:
                    return 0;
            }
        } else if (se.colored != null) {
            switch (se.colored.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                case (byte) 0x08:
                    return 8;
                default:
                    return 0;
            }
        } else if (se.linked != null) {
            switch (se.linked.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                case (byte) 0x08:
                    return 8;
                default:
                    return 0;
            }
        } else if (se.multi != null) {
            switch (se.multi.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                case (byte) 0x08:
                    return 8;
                case (byte) 0x09:
                    return 9;
                case (byte) 0x0A:
                    return 10;
                case (byte) 0x0B:
                    return 11;
                case (byte) 0x0C:
                    return 12;
                case (byte) 0x0D:
                    return 13;
                case (byte) 0x0E:
                    return 14;
                case (byte) 0x0F:
                    return 15;
                case (byte) 0x10:
                    return 16;
                default:
                    return 0;
            }
        } else if (se.large != null) {
            switch (se.large.kind) {
                case (byte) 0x01:
                    return 1;
                case (byte) 0x02:
                    return 2;
                case (byte) 0x03:
                    return 3;
                case (byte) 0x04:
                    return 4;
                case (byte) 0x05:
                    return 5;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x07:
                    return 7;
                case (byte) 0x08:
                    return 8;
                case (byte) 0x09:
                    return 9;
                case (byte) 0x0A:
                    return 10;
                case (byte) 0x0B:
                    return 11;
                case (byte) 0x0C:
                    return 12;
                case (byte) 0x0D:
                    return 13;
                case (byte) 0x0E:
                    return 14;
                case (byte) 0x0F:
                    return 15;
                case (byte) 0x10:
                    return 16;
                case (byte) 0x11:
                    return 17;
                case (byte) 0x12:
                    return 18;
                case (byte) 0x13:
                    return 19;
                case (byte) 0x14:
                    return 20;
                case (byte) 0x15:
                    return 21;
                case (byte) 0x16:
                    return 22;
                case (byte) 0x17:
                    return 23;
                case (byte) 0x18:
                    return 24;
                case (byte) 0x19:
                    return 25;
                case (byte) 0x1A:
                    return 26;
                case (byte) 0x1B:
                    return 27;
                case (byte) 0x1C:
                    return 28;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns 3, 6 or 8 when the first present part's layer equals that value, and 1 otherwise. A
     * layer of 4 gives 1, as do pen-, edge- and linked-only records, because the switches have no
     * default and fall through to the final return.
     */
    public byte pixelDepth(DataBlock.SubRecord se) {
        if (se.region != null) {
            switch (se.region.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        } else if (se.extended != null) {
            switch (se.extended.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        } else if (se.qualified != null) {
            switch (se.qualified.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        } else if (se.colored != null) {
            switch (se.colored.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        } else if (se.multi != null) {
            switch (se.multi.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        } else if (se.large != null) {
            switch (se.large.layer) {
                case (byte) 0x03:
                    return 3;
                case (byte) 0x06:
                    return 6;
                case (byte) 0x08:
                    return 8;
            }
        }
        return 1;
    }

    /**
     * Wraps the arguments with no checks, so a null bitmap is stored as null.
     */
    public BitmapRecord createBitmapRecord(Bitmap bitmap, long timestamp) {
        return new BitmapRecord(bitmap, timestamp);
    }


    // ---- parts of a live-view frame's camera state ----

    /** Recording state; 4 asks the presenter to refresh its recording display. */
    public static class RecStatus {
        public int state;
    }

    /** Lens of the frame: focal length in mm, zoom ratios in tenths. */
    public static class LensData {
        public short focalLength;
        public int zoomRatio;
        public int extraZoomRatio;
    }

    /**
     * A plain mutable pair; the constructor stores both values without range checks.
     */
    public static class FrameSize {
        public int width;
        public int height;

        public FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The AF area the camera shows: position, size and the points of its frame. */
    public static class FocusArea {
        /**
         * The fields are final, but points is stored and returned as the same array, so changes
         * made through it by the caller or by a reader are shared.
         */
        private final boolean visible;
        private final short x, y, width, height;
        private final int[] points;

        public FocusArea(boolean visible, short x, short y, short width, short height, int[] points) {
            this.visible = visible;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.points = points;
        }

        public boolean isVisible() { return visible; }
        public short getX() { return x; }
        public short getY() { return y; }
        public short getWidth() { return width; }
        public short getHeight() { return height; }
        public int[] getPoints() { return points; }
    }

    /** The status mode a frame reports (2: shooting with warnings shown). */
    public static class StatusState {
        public int mode;
    }
}
