package app.crop.geometry

/** Bounds of the four corner points x0,y0,...,x3,y3 of a (possibly turned) rect. */
object CropGeometry {
    fun getRectLeft(points: FloatArray) = minOf(minOf(points[0], points[2]), minOf(points[4], points[6]))
    fun getRectTop(points: FloatArray) = minOf(minOf(points[1], points[3]), minOf(points[5], points[7]))
    fun getRectRight(points: FloatArray) = maxOf(maxOf(points[0], points[2]), maxOf(points[4], points[6]))
    fun getRectBottom(points: FloatArray) = maxOf(maxOf(points[1], points[3]), maxOf(points[5], points[7]))
}
