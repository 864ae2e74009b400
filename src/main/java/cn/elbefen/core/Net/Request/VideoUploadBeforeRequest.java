/*
 * Adds no members; it reuses VideoCardInfo's fields under a separate type name.
 */
package cn.elbefen.core.Net.Request;

import cn.elbefen.core.Module.Video.VideoCardInfo;

public class VideoUploadBeforeRequest extends VideoCardInfo {
}
