/*
 * Tag data with user credentials whose text form shows the username and id but not the password.
 */
package se.drarezo.pager.tags

class UserTagData(id: String, actionType: String, val username: String, val password: String) : TagData(id, actionType) {
    override fun toString(): String {
        return "User: $username S/N:$id"
    }
}
