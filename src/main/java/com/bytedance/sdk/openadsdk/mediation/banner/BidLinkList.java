/*
 * Keeps a doubly linked chain of bidding nodes keyed by slot id, active only when the slot's
 * RitConfig enables linking. Nodes are appended with addNode, and updateNodeStatus changes their
 * status: loaded marks the list ready and failed unlinks the node. filterNodes drops nodes whose
 * key is absent from the bidding results. Every mutator does nothing while the list is disabled,
 * so applyConfig has to run first.
 */
package com.bytedance.sdk.openadsdk.mediation.banner;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.core.model.EcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.RitConfig;

import java.util.HashSet;
import java.util.List;

public class BidLinkList {

    private boolean ready;
    private boolean enabled;
    private Node head, tail;

    public void applyConfig(RitConfig config) {
        if (config != null) {
            enabled = config.isLinkEnabled();
        }
    }

    /**
     * Appends at the tail; a null node is ignored, and an empty chain gets the node as both head
     * and tail.
     */
    public synchronized void addNode(Node node) {
        if (!enabled) return;
        if (node == null) return;
        Logger.debug("PAGMediationLink", "addNewNodeLink : " + node.key);
        Node t = this.tail;
        node.prev = t;
        tail = node;
        if (t == null) head = node;
        else t.next = node;
        logChain();
    }

    /**
     * Updates a node's status: status 2 marks the list ready, status 3 unlinks the node.
     * Nodes that are already loaded or failed keep their status.
     */
    public synchronized void updateNodeStatus(Node node, int status) {
        Logger.debug("PAGMediationLink", "updateNodeStatusLink : " + node.key + " , status " + status);

        // Status 2 and 3 are final: a node that already loaded and is later reported failed keeps
        // status 2 and stays linked. ready is never reset once set.
        if (enabled && node != null && node.status != 2 && node.status != 3) {
            node.status = status;
            if (status == 2) {
                ready = true;
            } else if (status == 3) {
                removeNode(node);
            }
        }
    }

    /**
     * Unlinks a node from the chain; loaded nodes stay.
     */
    private synchronized void removeNode(Node n) {
        // Loaded nodes are never unlinked.
        if (!enabled || n == null || n.status == 2) return;
        Logger.debug("PAGMediationLink", "unLink : " + n.key);

        Node next = n.next, prev = n.prev;
        // A node with no prev that is not the head is not in the chain, either never added or
        // already removed, so removing it again changes nothing.
        if (prev == null && head != n) return;
        if (prev == null) head = next;
        else {
            prev.next = next;
            // The removed node's own links are cleared, which the null-prev check above relies on
            // for repeat calls.
            n.prev = null;
        }

        if (next == null) tail = prev;
        else {
            next.prev = prev;
            n.next = null;
        }

        logChain();
    }

    /**
     * Removes the nodes whose key is not among the given bidding results.
     */
    public synchronized void filterNodes(List<EcpmInfo> ecpmInfos) {
        // An empty result list removes every node that has not loaded.
        HashSet allowSet = new HashSet<>();
        for (EcpmInfo e : ecpmInfos) allowSet.add(e.getSlotId());

        for (Node i = head, j; i != null; i = j) {
            // The next node is saved first because removeNode clears i.next.
            j = i.next;
            if (!allowSet.contains(i.key)) {
                Logger.info("PAGMediationLink", "bidding callback filter id: " + allowSet);
                removeNode(i);
            }
        }
    }

    /**
     * Whether a loaded node is found; returns false as soon as the head is still in its initial state.
     */
    public synchronized boolean hasLoadedNode() {
        // Example: a chain A(1)->B(2) returns false because the head is still initial, while
        // A(2)->B(1) returns true on the first node.
        if (head == null) return false;
        Node i = head;
        while (i != null) {
            if (i.status == 2) return true;
            if (head.status == 1) return false;
            i = i.next;
        }
        return false;
    }

    public synchronized boolean isReady() {
        return enabled && ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void logChain() {
        // Builds nothing unless debug or logging is on; the output lists keys from head to tail,
        // for example "a->b->".
        if (!(MediationSdk2.getInstance().isDebugMode() || MediationSdk2.getInstance().isLogEnabled())) return;
        Node node = head;
        StringBuilder message = new StringBuilder();
        if (node != null) {
            message.append(node.key).append("->");
            while (node.next != null) {
                node = node.next;
                message.append(node.key).append("->");
            }
            Logger.debug("PAGMediationLink", message);
        }
    }

    /**
     * Links are package-private so only the list rewires them; a new node starts with status 1 and
     * an empty key.
     */
    public static class Node {
        Node next, prev;
        public String key = "";

        /**
         * 1 initial; 2 loaded; 3 failed
         */
        int status = 1;

        public Node() {}
        public Node(String key, int status) {
            this.key = key;
            this.status = status;
        }
    }
}
