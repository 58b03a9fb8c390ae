/*
 * Holds an HTTP header's name and value and compares headers by both fields.
 */
package unnamed;

import android.text.TextUtils;

public final class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || HttpHeader.class != o.getClass()) {
            return false;
        }
        HttpHeader httpHeader = (HttpHeader) o;
        // TextUtils.equals treats two nulls as equal, so headers with null fields can still
        // compare equal.
        return TextUtils.equals(this.name, httpHeader.name) && TextUtils.equals(this.value, httpHeader.value);
    }

    @Override
    public final int hashCode() {
        // Unlike equals, this calls hashCode on both fields directly, so name and value must be
        // non-null here.
        return (this.name.hashCode() * 31) + this.value.hashCode();
    }

    @Override
    public final String toString() {
        // The capacity is name length + 19 + value length + 1. The 19 covers "Header[name=" (12)
        // and ",value=" (7), and the 1 covers "]". A null field counts as "null", four characters.
        StringBuilder sb = new StringBuilder(String.valueOf(this.name).length() + 19 + String.valueOf(this.value).length() + 1);
        sb.append("Header[name=");
        sb.append(this.name);
        sb.append(",value=");
        sb.append(this.value);
        sb.append("]");
        return sb.toString();
    }
}
