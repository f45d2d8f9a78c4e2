/*
 * Immutable snapshot of four network flags (connected, validated, metered, not roaming) that are
 * fixed at construction, with value-based equals, hashCode and toString.
 */
package defaultpackage;

/**
 * 网络类型
 */
public class NetworkState {

    private boolean connected;
    private boolean validated;
    private boolean metered;
    private boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    /**
     * @return true如果设备已连接到一个网络，false否则
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * @return true如果网络可用
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * @return true如果网络被认为是按流量计费
     */
    public boolean isMetered() {
        return metered;
    }

    /**
     * @return true如果网络不漫游，false否则
     */
    public boolean isNotRoaming() {
        return notRoaming;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means that a subclass instance never
        // equals a plain NetworkState.
        if (o == null || getClass() != o.getClass()) return false;

        NetworkState that = (NetworkState) o;

        return connected == that.connected
                && validated == that.validated
                && metered == that.metered
                && notRoaming == that.notRoaming;
    }

    @Override
    public int hashCode() {
        // Each flag sets its own hex digit, so all 16 combinations hash differently; e.g.
        // connected and metered give 0x101, which is 257.
        int result = connected ? 0x01 : 0x00;
        if (validated) result += 0x10;
        if (metered) result += 0x100;
        if (notRoaming) result += 0x1000;
        return result;
    }

    @Override
    public String toString() {
        // Prints, for example, [ Connected=true Validated=false Metered=true NotRoaming=true ].
        return String.format("[ Connected=%b Validated=%b Metered=%b NotRoaming=%b ]",
                this.connected, this.validated, this.metered, this.notRoaming);
    }
}
