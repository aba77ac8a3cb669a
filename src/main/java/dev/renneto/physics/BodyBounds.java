/*
 * Computes a world-axis bounding box from a body's collision shapes and caches it on the body.
 * Broad-phase tests use expand, contains and intersects.
 */
package dev.renneto.physics;

import java.util.List;

/** Axis-aligned bounds of a body's collision shapes. */
public record BodyBounds(double minX,double minY,double minZ,double maxX,double maxY,double maxZ){
	private static final V X=new V(1,0,0),Y=new V(0,1,0),Z=new V(0,0,1);
	/**
	 * Each shape's radius along a world axis gives its extent there; an empty shape list gives a
	 * zero-size box at the body's position.
	 */
	public static BodyBounds of(Body body){List<Collision.Shape> shapes=BeamGeometry.shapes(body);if(body.boundsShapes==shapes)return body.boundsCache;double minX=Double.POSITIVE_INFINITY,minY=minX,minZ=minX,maxX=-minX,maxY=-minX,maxZ=-minX;for(var shape:shapes){double rx=shape.radius(X),ry=shape.radius(Y),rz=shape.radius(Z);minX=Math.min(minX,shape.center.x()-rx);minY=Math.min(minY,shape.center.y()-ry);minZ=Math.min(minZ,shape.center.z()-rz);maxX=Math.max(maxX,shape.center.x()+rx);maxY=Math.max(maxY,shape.center.y()+ry);maxZ=Math.max(maxZ,shape.center.z()+rz);}if(shapes.isEmpty()){minX=maxX=body.position.x();minY=maxY=body.position.y();minZ=maxZ=body.position.z();}body.boundsShapes=shapes;return body.boundsCache=new BodyBounds(minX,minY,minZ,maxX,maxY,maxZ);}
	public BodyBounds expand(double margin){return new BodyBounds(minX-margin,minY-margin,minZ-margin,maxX+margin,maxY+margin,maxZ+margin);}
	public boolean contains(BodyBounds other){return minX<=other.minX&&minY<=other.minY&&minZ<=other.minZ&&maxX>=other.maxX&&maxY>=other.maxY&&maxZ>=other.maxZ;}
	/**
	 * The comparisons are inclusive, so boxes that only touch on a face count as intersecting.
	 */
	public boolean intersects(BodyBounds other){return minX<=other.maxX&&maxX>=other.minX&&minY<=other.maxY&&maxY>=other.minY&&minZ<=other.maxZ&&maxZ>=other.minZ;}
}
