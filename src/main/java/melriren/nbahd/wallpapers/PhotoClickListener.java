package melriren.nbahd.wallpapers;

/** Told which photo of a gallery's grid was tapped. */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
