package io.github.kamaravichow.shelftabs;

/**
 * Stand-in for shelftabs' TabAdapter (io.github.kamaravichow shelftabs, served by no registry):
 * what a VerticalTabLayout shows, tab by tab.
 */
public interface TabAdapter {

    int getCount();

    TabView.TabBadge getBadge(int position);

    TabView.TabIcon getIcon(int position);

    TabView.TabTitle getTitle(int position);

    /** The tab's background colour. */
    int getBackground(int position);
}
