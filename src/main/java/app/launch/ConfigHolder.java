package app.launch;

/**
 * The page a VDP panel loads: its address (text after a separator is sent as POST data) and its height in
 * percent of the panel.
 */
public class ConfigHolder {
    public final PageInfo pageInfo;

    public ConfigHolder(final String url, final int heightPercent) {
        this.pageInfo = new PageInfo(url, heightPercent);
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /** Address and height of the page. */
    public static class PageInfo {
        public final String url;
        public final int heightPercent;

        public PageInfo(final String url, final int heightPercent) {
            this.url = url;
            this.heightPercent = heightPercent;
        }

        public String getUrl() {
            return url;
        }

        public int getHeightPercent() {
            return heightPercent;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(url).append(CryptoUtil.xorDecode("")).append(heightPercent).toString();
        }
    }
}
