package de.torvivex.ads;

/**
 * Contains constants used within this package.
 */
public class Constants {

    /**
     * Hashed test device Ids
     */
    public static final String[] AdTestDevices = {
            "EFE31F7CF81A2D5C05BC3C97ABE0D829",
            "25F36A4BC246AF160FD1DDE7C000B0AA",
            "0A6CCF0E1636D5FC1F6723DC90D26F45",
            "F600026574CFA9CEDFF88FD9E4D0C445",
            "F46CCA34F16A4DEA70DDC82A57C716EB",
            "595864CC8048C93378D59D040A7FA1A8",
            "74B0FAF2F4E3E05484C28F54DD237BBE",
    };
}
