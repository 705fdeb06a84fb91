/*
 * Matches certificates first by a hash fixed at construction and then by their full bytes. equals
 * rejects any CertificateInfo that reports a different hash. Otherwise it fetches that
 * certificate's wrapped bytes over the remote interface and compares them byte for byte with
 * getCertificateBytes(). Subclasses supply the bytes.
 */
package app.availability;

import common.CertificateInfo;
import common.CertificateInfoStub;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateMatcher extends CertificateInfoStub {
    private final int certificateHash;

    protected CertificateMatcher(byte[] certificateBytes) {
        // Input must be exactly 25 bytes. The stored hash comes from these bytes, not from later
        // results of getCertificateBytes().
        common.Checks.checkArgument(certificateBytes.length == 25);
        this.certificateHash = Arrays.hashCode(certificateBytes);
    }

    protected static byte[] stringToBytes(String text) {
        try {
            // ISO-8859-1 maps each char up to 0xFF to one byte. Every Java platform must support
            // it, so the catch should not be reached.
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final int getCertificateHash() {
        return this.certificateHash;
    }

    @Override
    public final remote.WrappedObject getWrappedBytes() {
        return remote.Wrappers.wrap(getCertificateBytes());
    }

    public final boolean equals(Object other) {
        if (other != null && (other instanceof CertificateInfo)) {
            try {
                // Keeps the RemoteException handler valid for the remote calls below.
                if (false) {
                    throw (RemoteException) null;
                }
                CertificateInfo certificate = (CertificateInfo) other;
                if (certificate.getCertificateHash() != this.certificateHash) {
                    return false;
                }
                remote.WrappedObject reference = certificate.getWrappedBytes();
                if (reference == null) {
                    return false;
                }
                byte[] certificateBytes = (byte[]) remote.Wrappers.unwrap(reference);
                return Arrays.equals(getCertificateBytes(), certificateBytes);
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    public final int hashCode() {
        return this.certificateHash;
    }
}
