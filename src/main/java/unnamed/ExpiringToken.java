/*
 * Holds a label, a value, a count and an expiry timestamp, and compares that timestamp with
 * System.currentTimeMillis to report whether it still lies ahead.
 */
package unnamed;

public class ExpiringToken {
    public int count;
    public long expireAt;
    public String label;
    public String value;

    public ExpiringToken(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** True while the expiry time still lies in the future. */
    public boolean isExpired() {
        return expireAt > System.currentTimeMillis();
    }

    public void expire() {
        // After this, isExpired returns false, since zero is below any current millisecond time.
        expireAt = 0;
    }
}
