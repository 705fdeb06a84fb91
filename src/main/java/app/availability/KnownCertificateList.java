/*
 * Lists the two matchers from CertificateSets, first then second.
 */
package app.availability;

final class KnownCertificateList {
  static final CertificateMatcher[] certificates =
      new CertificateMatcher[] {
        CertificateSets.first,
        CertificateSets.second
      };
}
