// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.ads;

public class Reward {
    public static final String DEFAULT = "default";
    public final String type;
    public Reward(String type) { this.type = type; }
}
