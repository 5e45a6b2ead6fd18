/*
 * Checks that a TLS peer's leaf certificate names the requested host. verify takes the first peer
 * certificate. matchesCertificate sends IP literals to an exact comparison against IP-address
 * subject alternative names, and sends other hosts to DNS-name matching. matchDomainName applies
 * exact or single-label wildcard matching. The subject common name is consulted only when the
 * certificate has no DNS names.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * The class has no fields, so one shared instance serves every check.
     */
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    /**
     * IP names come before DNS names in the result.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate x509Certificate) {
        List<String> ips = getSubjectAltNamesOfType(x509Certificate, 7);
        List<String> hostnames = getSubjectAltNamesOfType(x509Certificate, 2);
        List<String> subjectAltNames = new ArrayList<>(ips.size() + hostnames.size());
        subjectAltNames.addAll(ips);
        subjectAltNames.addAll(hostnames);
        return subjectAltNames;
    }

    /**
     * Types 7 and 2 are the X.509 GeneralName tags for IP address and DNS name. Each entry is a
     * list of type and value; null entries, entries shorter than two and null values are skipped.
     * A parsing failure, or a certificate without the extension, gives an empty list.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate x509Certificate, int subjectAltNameType) {
        List<String> result = new ArrayList<>();

        try {
            Collection<?> subjectAltNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }

            Iterator iterator = subjectAltNames.iterator();

            while (true) {
                List entry;

                do {
                    do {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        entry = (List) iterator.next();
                    } while (entry == null);
                } while (entry.size() < 2);

                Integer altNameType = (Integer) entry.get(0);
                if (altNameType != null && altNameType == subjectAltNameType) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
        } catch (CertificateParsingException ignore) {
            return Collections.emptyList();
        }
    }

    public boolean matchesCertificate(String host, X509Certificate x509Certificate) {
        return NetUtil.isIpAddress(host) ?
                this.verifyIpAddress(host, x509Certificate) :
                this.verifyCommonName(host, x509Certificate);
    }

    public boolean matchDomainName(String host, String domainName) {
        // An empty name, a leading dot or a trailing double dot on either side makes the match
        // fail.
        if (host != null && host.length() != 0 && !host.startsWith(".") && !host.endsWith("..")) {
            if (domainName != null && domainName.length() != 0 && !domainName.startsWith(".") && !domainName.endsWith("..")) {
                // Both names get a trailing dot, so "example.com" and "example.com." compare
                // equal.
                if (!host.endsWith(".")) {
                    host = host + '.';
                }

                if (!domainName.endsWith(".")) {
                    domainName = domainName + '.';
                }

                // Only the pattern is lowercased here; verifyCommonName lowercases the host
                // beforehand.
                domainName = domainName.toLowerCase(Locale.US);
                if (!domainName.contains("*")) {
                    return host.equals(domainName);
                } else if (domainName.startsWith("*.") && domainName.indexOf(42, 1) == -1) {
                    // A wildcard counts only as the whole leftmost label. A host shorter than the
                    // pattern, or a bare "*." pattern, cannot match.
                    if (host.length() < domainName.length()) {
                        return false;
                    } else if ("*.".equals(domainName)) {
                        return false;
                    } else {
                        domainName = domainName.substring(1);
                        if (!host.endsWith(domainName)) {
                            return false;
                        } else {
                            // The wildcard must cover exactly one label. For "*.example.com" the
                            // suffix is ".example.com.", so "a.example.com." leaves "a" and
                            // matches, while "a.b.example.com." leaves "a.b", whose dot makes it
                            // fail.
                            int asteriskIndex = host.length() - domainName.length();
                            return asteriskIndex <= 0 || host.lastIndexOf('.', asteriskIndex - 1) == -1;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean verifyCommonName(String host, X509Certificate x509Certificate) {
        host = host.toLowerCase(Locale.US);
        boolean hasDns = false;
        // The loop's update step sets hasDns, so it becomes true once any DNS name has been
        // examined.
        List<String> dnsNames = getSubjectAltNamesOfType(x509Certificate, 2);

        for (Iterator i = dnsNames.iterator(); i.hasNext(); hasDns = true) {
            String altName = (String) i.next();
            if (this.matchDomainName(host, altName)) {
                return true;
            }
        }

        // The common name is a fallback only; when DNS names exist but none matches, the result is
        // false.
        if (!hasDns) {
            X500Principal principal = x509Certificate.getSubjectX500Principal();
            DnParser dn = new DnParser(principal);
            String cn = dn.find("cn");
            if (cn != null) {
                return this.matchDomainName(host, cn);
            }
        }

        return false;
    }

    public final boolean verifyIpAddress(String ipAddressToVerify, X509Certificate x509Certificate) {
        List<String> addresses = getSubjectAltNamesOfType(x509Certificate, 7);
        int i = 0;

        for (int size = addresses.size(); i < size; ++i) {
            // Addresses are compared as whole strings, ignoring case, with no wildcard.
            if (ipAddressToVerify.equalsIgnoreCase((String) addresses.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any SSLException while reading the peer certificates, such as an unverified peer, makes
     * verification fail.
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            X509Certificate x509Certificate = (X509Certificate) certificates[0];
            return this.matchesCertificate(host, x509Certificate);
        } catch (SSLException e) {
            return false;
        }
    }
}
