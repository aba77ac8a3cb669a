/*
 * Holds a symmetric 3×3 inertia tensor as six entries: the diagonal plus xy, xz and yz. It can be
 * built from diagonal moments, turned by a quaternion, moved to a new pivot and applied or
 * inverted against a vector.
 */
package dev.renneto.physics;

public record Tensor(double xx,double yy,double zz,double xy,double xz,double yz) {
    public static final Tensor ZERO=new Tensor(0,0,0,0,0,0);
    public static Tensor diagonal(double x,double y,double z){return new Tensor(x,y,z,0,0,0);}
    public Tensor add(Tensor b){return new Tensor(xx+b.xx,yy+b.yy,zz+b.zz,xy+b.xy,xz+b.xz,yz+b.yz);}
    public static Tensor outer(V v,double s){return new Tensor(s*v.x()*v.x(),s*v.y()*v.y(),s*v.z()*v.z(),s*v.x()*v.y(),s*v.x()*v.z(),s*v.y()*v.z());}
    /**
     * Only the diagonal moments are placed along the rotated basis axes.
     */
    public Tensor rotated(Q q){var x=q.rotate(new V(1,0,0));var y=q.rotate(new V(0,1,0));var z=q.rotate(new V(0,0,1));return outer(x,xx).add(outer(y,yy)).add(outer(z,zz));}
    /**
     * Parallel-axis shift: adds mass·(r·r) to the diagonal and subtracts mass·r rᵀ.
     */
    public Tensor shifted(V r,double mass){double s=r.dot(r)*mass;return add(diagonal(s,s,s)).add(outer(r,-mass));}
    public V apply(V v){return new V(xx*v.x()+xy*v.y()+xz*v.z(),xy*v.x()+yy*v.y()+yz*v.z(),xz*v.x()+yz*v.y()+zz*v.z());}
    public V inverse(V v){
        double a1=yy*zz-yz*yz,a2=xz*yz-xy*zz,a3=xy*yz-xz*yy,b0=xx*zz-xz*xz,b1=xy*xz-xx*yz,c0=xx*yy-xy*xy;
        // Solves Tv'=v by the adjugate over the determinant; a near-singular tensor yields zero.
        double det=xx*a1+xy*a2+xz*a3;if(Math.abs(det)<1e-12)return V.ZERO;
        return new V(a1*v.x()+a2*v.y()+a3*v.z(),a2*v.x()+b0*v.y()+b1*v.z(),a3*v.x()+b1*v.y()+c0*v.z()).mul(1/det);
    }
}
