package training.whiste.dog.dogwhisle;

/**
 * One soundboard cell: the raw clip it plays and the picture it shows.
 */
public class SoundBoardItem {

    public int soundID;
    public int imageID;

    public SoundBoardItem(int soundID, int imageID) {
        this.soundID = soundID;
        this.imageID = imageID;
    }
}
