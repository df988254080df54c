// Stand-in for the channel framework's login user entity (host program side).
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
    }
}
