package photo

/**
 * The viewer's data for [photoList], from the first photo. [deletable] asks for a delete button,
 * which the viewer does not offer.
 */
@Suppress("UNUSED_PARAMETER")
fun PhotoViewData(photoList: ArrayList<PhotoData>, deletable: Boolean): PhotoViewData = PhotoViewData(0, photoList)
