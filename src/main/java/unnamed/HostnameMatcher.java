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

/**
 * Checks the requested host only against the subject alternative names of the leaf certificate.
 */
public final class HostnameMatcher implements HostnameVerifier {

    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    /**
     * Collects alternative names of general-name type i, where 2 means DNS name and 7 means IP
     * address. Malformed entries, entries of other types and entries without a value are skipped.
     * A parse failure or a missing extension gives an empty list.
     */
    public static List getSubjectAltNames(X509Certificate certificate, int i) {
        String str;
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames != null) {
                ArrayList arrayList = new ArrayList();
                for (List<?> list : subjectAlternativeNames) {
                    if (list != null && list.size() >= 2 && StringUtils.areEqual(list.get(0), Integer.valueOf(i)) && (str = (String) list.get(1)) != null) {
                        arrayList.add(str);
                    }
                }
                return arrayList;
            }
        } catch (CertificateParsingException ignored) {
        }
        return EmptyList.INSTANCE;
    }

    // True when the UTF-8 byte count equals the char count, i.e. the string is pure ASCII.
    public static boolean isAscii(String string) {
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
                    } else if (c < 55296 || c > 57343) {
                        byteCount += 3L;
                    } else if (c > 56319 || i + 1 >= endIndex || string.charAt(i + 1) < 56320 || string.charAt(i + 1) > 57343) {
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

    public static boolean matchesHostname(String str, X509Certificate x509Certificate) {
        str.getClass();
        // IP literals are compared in canonical form against IP entries only, never against DNS
        // names.
        if (HostUtils.IP_ADDRESS_PATTERN.matches(str)) {
            str = HostUtils.toCanonicalHost(str);
            List subjectAltNames = getSubjectAltNames(x509Certificate, 7);
            if (subjectAltNames.isEmpty()) {
                return false;
            }
            Iterator it = subjectAltNames.iterator();
            do {
                if (!it.hasNext()) {
                    return false;
                }
            } while (!StringUtils.areEqual(str, HostUtils.toCanonicalHost((String) it.next())));
            return true;
        }
        // Only ASCII names are lowercased. verify() has already rejected non-ASCII hosts.
        if (isAscii(str)) {
            Locale locale = Locale.US;
            locale.getClass();
            str = str.toLowerCase(locale);
            str.getClass();
        }
        List subjectAltNames2 = getSubjectAltNames(x509Certificate, 2);
        if (subjectAltNames2.isEmpty()) {
            return false;
        }
        Iterator it2 = subjectAltNames2.iterator();
        boolean matched;
        do {
            if (!it2.hasNext()) {
                return false;
            }
            String str2 = (String) it2.next();
            // Empty names, names starting with a dot and names ending in ".." never match, on
            // either side.
            if (str.length() != 0 && !StringEquality.startsWith(str, ".", false) && !str.endsWith("..") && str2 != null && str2.length() != 0 && !StringEquality.startsWith(str2, ".", false) && !str2.endsWith("..")) {
                String absoluteHost;
                // Both sides are made absolute with a trailing dot, so "example.com" matches an
                // entry of "example.com.".
                if (!str.endsWith(".")) {
                    absoluteHost = str.concat(".");
                } else {
                    absoluteHost = str;
                }
                if (!str2.endsWith(".")) {
                    str2 = str2.concat(".");
                }
                if (isAscii(str2)) {
                    Locale locale2 = Locale.US;
                    locale2.getClass();
                    str2 = str2.toLowerCase(locale2);
                    str2.getClass();
                }
                if (!StringsUtil.contains(str2, "*")) {
                    matched = absoluteHost.equals(str2);
                    continue;
                }
                // A wildcard is accepted only as the whole leftmost label "*." with no other "*".
                // The bare pattern "*." never matches.
                if (StringEquality.startsWith(str2, "*.", false) && StringsUtil.indexOf(str2, '*', 1, 4) == -1 && absoluteHost.length() >= str2.length() && !"*.".equals(str2)) {
                    String suffix = str2.substring(1);
                    if (absoluteHost.endsWith(suffix)) {
                        // Example: host "a.b.com." with pattern "*.b.com." leaves the prefix "a",
                        // which has no dot, so it matches. "x.a.b.com." leaves "x.a", which has a
                        // dot, so a wildcard covers exactly one label.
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
    public final boolean verify(String str, SSLSession sslSession) {
        str.getClass();
        sslSession.getClass();
        // Hostnames that are not pure ASCII are rejected before the certificate is read.
        if (!isAscii(str)) {
            return false;
        }
        try {
            // Only the first (leaf) peer certificate is checked. An SSLException while reading it
            // fails verification.
            Certificate certificate = sslSession.getPeerCertificates()[0];
            certificate.getClass();
            return matchesHostname(str, (X509Certificate) certificate);
        } catch (SSLException ignored) {
            return false;
        }
    }
}
