/*
 * Keeps the bytes from the subclass's computeBytes() behind a weak reference, so they are computed
 * again only after garbage collection has cleared the earlier copy.
 */
package app.availability;

import java.lang.ref.WeakReference;

abstract class CachedCertificateMatcher extends CertificateMatcher {
    private static final WeakReference emptyRef;

    static {
        emptyRef = new WeakReference(null);
    }

    private WeakReference cachedBytes;

    CachedCertificateMatcher(byte[] certificateBytes) {
        super(certificateBytes);
        this.cachedBytes = emptyRef;
    }

    @Override
    final byte[] getCertificateBytes() {
        // Locking on this keeps a read of the cache and the store of a fresh result from
        // interleaving across threads.
        synchronized (this) {
            byte[] certificateBytes = (byte[]) this.cachedBytes.get();
            if (certificateBytes != null) {
                return certificateBytes;
            }
            byte[] computed = computeBytes();
            this.cachedBytes = new WeakReference(computed);
            return computed;
        }
    }

    protected abstract byte[] computeBytes();
}
