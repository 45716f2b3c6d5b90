/*
 * Value type for a protocol name with major and minor numbers. It is equal and hashed on all three
 * fields and prints as name/major.minor; HTTP_1_1 prints as HTTP/1.1.
 */
package net.jalvovia.model;

public final class HttpProtocolVersion {
    public static final HttpProtocolVersion HTTP_1_1 = new HttpProtocolVersion("HTTP", 1, 1);

    public final String name;

    public final int major;

    public final int minor;

    public HttpProtocolVersion(String str, int i, int i2) {
        this.name = str;
        this.major = i;
        this.minor = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpProtocolVersion)) {
            return false;
        }
        HttpProtocolVersion httpProtocolVersion = (HttpProtocolVersion) obj;
        return this.name.equals(httpProtocolVersion.name) && this.major == httpProtocolVersion.major && this.minor == httpProtocolVersion.minor;
    }

    @Override
    public final int hashCode() {
        // Folds name, then major, then minor with factor 31; Integer.hashCode(minor) is minor
        // itself. The result covers exactly the fields that equals compares.
        return Integer.hashCode(this.minor) + ((this.name.hashCode() * 31) + this.major) * 31;
    }

    @Override
    public final String toString() {
        return this.name + "/" + this.major + "." + this.minor;
    }
}
