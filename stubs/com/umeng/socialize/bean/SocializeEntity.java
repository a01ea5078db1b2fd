// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the entity a share reports back.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
