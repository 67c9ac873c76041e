/*
 * A plain mutable holder with no constructor arguments. Its fields start null and are filled one
 * by one through setters, and AppAdapter reads the name and icon from it.
 */
package unnamed;

/**
 * One entry of the more-apps list: app_name, app_link, app_icon and app_status.
 */
public class AppItem {
    private String name;
    private String link;
    private String icon;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
