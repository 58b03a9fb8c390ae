/*
 * Checks a TLS peer hostname against the subject alternative names of the first peer certificate.
 * verify() rejects non-ASCII hosts, takes the leaf certificate and calls matchesHostname.
 * matchesHostname compares IP literals with IP-address entries and other hosts with DNS entries,
 * including a single-label left-most wildcard. isAscii decides both the rejection in verify and
 * whether the host and each pattern are lower-cased. No state is kept, so INSTANCE can be shared.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {

    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    /**
     * Collects alternative names of the given general-name type, where 2 means DNS name and 7
     * means IP address. Malformed entries, entries of other types and entries without a value are skipped.
     * A parse failure or a missing extension gives an empty list.
     */
    public static List getSubjectAltNames(X509Certificate certificate, int type) {
        String name;
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames != null) {
                ArrayList names = new ArrayList();
                for (List<?> list : subjectAlternativeNames) {
                    if (list != null && list.size() >= 2 && StringUtils.areEqual(list.get(0), Integer.valueOf(type)) && (name = (String) list.get(1)) != null) {
                        names.add(name);
                    }
                }
                return names;
            }
        } catch (CertificateParsingException ignored) {
        }
        return EmptyList.INSTANCE;
    }

    // True when the UTF-8 byte count equals the char count, i.e. the string is pure ASCII.
    public static boolean isAscii(String string) {
        // Counts UTF-8 bytes: one per char below 128, two below 2048, three for a non-surrogate,
        // four for a valid surrogate pair (consuming both chars), and one for an unpaired
        // surrogate. Example: "é" gives 2 bytes for 1 char, so the result is false. An unpaired
        // surrogate adds 1, like an ASCII char, so on its own it does not make the result false.
        int length = string.length();
        int endIndex = string.length();
        if (endIndex >= 0) {
            if (endIndex <= string.length()) {
                long byteCount = 0;
                int i = 0;
                while (i < endIndex) {
                    char c = string.charAt(i);
                    if (c < 128) {
                        byteCount++;
                    } else if (c < 2048) {
                        byteCount += 2L;
                    } else if (c < Character.MIN_SURROGATE || c > Character.MAX_SURROGATE) {
                        byteCount += 3L;
                    } else if (c > Character.MAX_HIGH_SURROGATE || i + 1 >= endIndex || string.charAt(i + 1) < Character.MIN_LOW_SURROGATE || string.charAt(i + 1) > Character.MAX_LOW_SURROGATE) {
                        byteCount += 1L;
                    } else {
                        byteCount += 4L;
                        i++;
                    }
                    i++;
                }
                return length == ((int) byteCount);
            }
            StringBuilder builder = StringFormatter.startBuilder("endIndex > string.length: ", endIndex, " > ");
            builder.append(string.length());
            throw new IllegalArgumentException(builder.toString().toString());
        }
        CoroutineErrors.illegalArgument(StringFormatter.format("endIndex < beginIndex: ", endIndex, " < 0"));
        return false;
    }

    public static boolean matchesHostname(String host, X509Certificate certificate) {
        host.getClass();
        // The host and each IP entry pass through toCanonicalHost before comparison, and no
        // wildcard logic applies to IPs.
        if (HostUtils.IP_ADDRESS_PATTERN.matches(host)) {
            host = HostUtils.toCanonicalHost(host);
            List ipAddresses = getSubjectAltNames(certificate, 7);
            if (ipAddresses.isEmpty()) {
                return false;
            }
            Iterator ipIterator = ipAddresses.iterator();
            do {
                if (!ipIterator.hasNext()) {
                    return false;
                }
            } while (!StringUtils.areEqual(host, HostUtils.toCanonicalHost((String) ipIterator.next())));
            return true;
        }
        // ASCII hosts are lower-cased with Locale.US, so case is ignored without locale-specific
        // mappings.
        if (isAscii(host)) {
            Locale locale = Locale.US;
            locale.getClass();
            host = host.toLowerCase(locale);
            host.getClass();
        }
        List dnsNames = getSubjectAltNames(certificate, 2);
        if (dnsNames.isEmpty()) {
            return false;
        }
        Iterator dnsNameIterator = dnsNames.iterator();
        boolean matched;
        // continue inside a do-while jumps to the while test. Setting matched and continuing
        // therefore either ends the loop with true or moves to the next name; running out of names
        // returns false.
        do {
            if (!dnsNameIterator.hasNext()) {
                return false;
            }
            String pattern = (String) dnsNameIterator.next();
            // Host and pattern must be non-empty, must not start with a dot and must not end with
            // two dots; otherwise the entry falls through to matched = false.
            if (host.length() != 0 && !StringEquality.startsWith(host, ".", false) && !host.endsWith("..") && pattern != null && pattern.length() != 0 && !StringEquality.startsWith(pattern, ".", false) && !pattern.endsWith("..")) {
                String absoluteHost;
                // Both sides get a trailing dot, so "example.com" and "example.com." compare
                // equal.
                if (!host.endsWith(".")) {
                    absoluteHost = host.concat(".");
                } else {
                    absoluteHost = host;
                }
                if (!pattern.endsWith(".")) {
                    pattern = pattern.concat(".");
                }
                if (isAscii(pattern)) {
                    Locale locale = Locale.US;
                    locale.getClass();
                    pattern = pattern.toLowerCase(locale);
                    pattern.getClass();
                }
                if (!StringsUtil.contains(pattern, "*")) {
                    matched = absoluteHost.equals(pattern);
                    continue;
                }
                // A wildcard is accepted only as a left-most "*." with no second '*', only when
                // the host is at least as long as the pattern, and never as the bare "*.".
                if (StringEquality.startsWith(pattern, "*.", false) && StringsUtil.indexOf(pattern, '*', 1, 4) == -1 && absoluteHost.length() >= pattern.length() && !"*.".equals(pattern)) {
                    String suffix = pattern.substring(1);
                    if (absoluteHost.endsWith(suffix)) {
                        int length = absoluteHost.length() - suffix.length();
                        if (length <= 0) {
                            matched = true;
                            continue;
                        }
                        if (StringsUtil.lastIndexOf(absoluteHost, '.', length - 1, 4) == -1) {
                            matched = true;
                            continue;
                        }
                    }
                }
            }
            matched = false;
        } while (!matched);
        return true;
    }

    @Override
    public final boolean verify(String host, SSLSession sslSession) {
        host.getClass();
        sslSession.getClass();
        // Non-ASCII hosts are rejected before any certificate is read.
        if (!isAscii(host)) {
            return false;
        }
        try {
            // Only the first peer certificate is checked. An SSLException from the session, such
            // as an unverified peer, yields false.
            Certificate certificate = sslSession.getPeerCertificates()[0];
            certificate.getClass();
            return matchesHostname(host, (X509Certificate) certificate);
        } catch (SSLException ignored) {
            return false;
        }
    }
}
