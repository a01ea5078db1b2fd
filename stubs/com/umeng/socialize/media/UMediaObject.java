// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: what setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
