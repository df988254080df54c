// Stand-in for the channel framework's account-action listener (host program side); the plug-in
// calls none of its members.
package prj.chameleon.channelapi;

public interface IAccountActionListener {
}
