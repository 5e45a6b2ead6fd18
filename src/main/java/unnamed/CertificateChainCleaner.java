package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * Reorders the presented chain into a path that runs from the leaf up to a trusted certificate.
 */
public final class CertificateChainCleaner extends okhttp3.internal.tls.CertificateChainCleaner {
    public final TrustRootIndex trustRootIndex;

    public CertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        // Collect all of the certificates in the chain.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first certificate is the leaf. An empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // At most 9 steps. A path that needs more steps ends in the "too long" exception.
        followIssuerChain:
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate
            // to the end of the chain unless it's already present. (That would happen if the first
            // certificate in the chain is itself a self-signed and trusted CA certificate.)
            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Keeps the trusted certificate from appearing twice when the leaf itself is the
                // trusted root.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted issuer ends the path. A trusted intermediate is recorded,
                // and the climb continues from it.
                if (verifySignedBy(trustedCert, trustedCert)) {
                    return result; // The self-signed cert is a root CA. We're done.
                }
                foundTrustedCertificate = true;
                continue;
            }

            // Search for the certificate in the chain that signed this certificate. This is typically
            // the next element in the chain, but it could be any element.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignedBy(toVerify, signingCert)) {
                    // Removing a matched certificate stops it from matching again, so each
                    // presented certificate is used at most once.
                    i.remove();
                    result.add(signingCert);
                    continue followIssuerChain;
                }
            }

            // We've reached the end of the chain presented by the server. If any certificate in this
            // chain is trusted, then so are all of the certificates in the chain.
            if (foundTrustedCertificate) {
                // Running out of signers is acceptable only after a trusted certificate was
                // reached.
                return result;
            }

            // The server didn't provide a trusted certificate.
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }


        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /**
     * Requires both that the issuer name equals the signer's subject and that the signature
     * verifies with the signer's key. Any security exception counts as unsigned.
     */
    public final boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CertificateChainCleaner)) {
            return false;
        }
        CertificateChainCleaner that = (CertificateChainCleaner) other;
        return that.trustRootIndex.equals(trustRootIndex);
    }

    /**
     * Equality and hash depend only on the trust index.
     */
    @Override
    public int hashCode() {
        return trustRootIndex.hashCode();
    }

}
