package unnamed;

public interface ChildListener {
    void childAdded(WidgetCanvas child);

    void childRemoved(WidgetCanvas child);
}
