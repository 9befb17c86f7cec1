/* Stand-in: the channel game SDK's game parameters: the game id and the orientation. */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    public int gameId;
    public UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
