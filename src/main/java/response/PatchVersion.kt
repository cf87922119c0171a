package response

/**
 * One entry of the hotfix version list: the patch version, its file size and md5.
 */
class PatchVersion {
    var version: String? = null
    var size: Long = 0
    var md5: String? = null
}
