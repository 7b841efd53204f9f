/*
 * A mutable 2D float vector whose methods change x and y in place rather than returning new
 * vectors.
 */
package com.bribevel.engine.framework;

public class Vector2
{

	public Vector2() 
	{ 
		x = 0; 
		y = 0; 
	}
	public Vector2(float X, float Y) 
	{ 
		x = X; 
		y = Y; 
	}
	public float Length()
	{
	    return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Divides each component by the length; for example, (3, 4) has length 5 and becomes (0.6,
	 * 0.8).
	 */
	public void Normalize()
	{
		float len = (float) Math.sqrt(x * x + y * y);
		x=x/len;
		y=y/len;
	}
	public void Set(float X, float Y)
	{
		x = X;
		y = Y;
	}
	public void Set(Vector2 V)
	{
		x = V.x;
		y = V.y;
	}
	public void Add(float X, float Y)
	{
		x += X;
		y += Y;
	}
	public void Add(Vector2 V)
	{
		x += V.x;
		y += V.y;
	}
	public void Subtract(Vector2 V)
	{
		x -= V.x;
		y -= V.y;
	}
	public void Subtract(float X, float Y)
	{
		x -= X;
		y -= Y;
	}
	public float x=0;
	public float y=0;
}
