/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.retrofit.interceptor;

import br.com.welvitor.lib.network.Host;

import java.util.ArrayList;
import java.util.List;

/** The hosts the app may talk to, and which of them is in use. One instance per process. */
public final class HostAlternator {

    private static final HostAlternator INSTANCE = new HostAlternator();

    private final List<Host> hosts = new ArrayList<>();
    private int current = 0;

    private HostAlternator() {
    }

    public static HostAlternator gi() {
        return INSTANCE;
    }

    public synchronized List<Host> getHosts() {
        return new ArrayList<>(hosts);
    }

    public synchronized void setHosts(List<Host> hosts) {
        this.hosts.clear();
        this.hosts.addAll(hosts);
        current = 0;
    }

    /** The current host as a URL ending in "/", or "" while no host is set. */
    public synchronized String getHost() {
        return hosts.isEmpty() ? "" : hosts.get(current).getUrl();
    }

    public synchronized void selectHost(Host host) {
        int index = hosts.indexOf(host);
        if (index >= 0) {
            current = index;
        }
    }

    /** Moves to the next host, wrapping around. */
    public synchronized void next() {
        if (!hosts.isEmpty()) {
            current = (current + 1) % hosts.size();
        }
    }
}
