/*
 * Parses a text sprite description resource into an array of AnimatedSprite. IMAGE lines load
 * images keyed by number, and a MODULES block turns MD lines into SpriteFrame rectangles of those
 * images. FRAME blocks combine FM lines into FrameSet objects, and each ANIM block chains AF lines
 * over those sets into one AnimatedSprite. Each section looks up what earlier sections stored, so
 * images must come before modules, modules before frames, and frames before animations.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public final class SpriteLoader
{
	//////////-=Section: Instance Variables=////////// 

	public AnimatedSprite[] frames;
	
	//////////-=Section: Utility=////////// 
	
	public final void load(String spritePath)
	{
		InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(spritePath));
		String line;
		Hashtable imgDefHash = new Hashtable();
		Hashtable frameDefHash = new Hashtable();
		Hashtable animFrameDefHash = new Hashtable();
		String[] token;
		Vector sprs = new Vector();
		
		try
		{
			scanning:
			
				while ((line = readLine(reader)) != null)
				{
					if(line.indexOf("IMAGE 0x") != -1)
					{
						token = split(line, " ");
						// The key is the hex value after dropping three characters, e.g. "0x1002"
						// gives "002", key 2; MD lines name the image by that number in decimal.
						int imageId = Integer.parseInt(token[1].substring(3), 16);
						String imagePath = token[2];
						int end = imagePath.indexOf(".png");
						int start;
						
						// Keep only the file name after the last backslash
						for(start = end; start > 0; start--)
						{
							// Walks back from ".png" to the last backslash, e.g. art\mob\bat.png
							// gives bat.png. With no backslash, start reaches 0 and the whole path
							// is kept.
							if (imagePath.charAt(start) == '\\')
							{
								start++;
								break;
							}
						}
						
						String fileName = imagePath.substring(start, end + 4);
						// The fifth field is parsed as hex after its two-character prefix.
						int hexValue = Integer.parseInt(token[4].substring(2), 16);
						SpriteImage img = new SpriteImage(imageId, fileName, hexValue);
						imgDefHash.put(new Integer(imageId), img);
					}
					else if(line.indexOf("MODULES") != -1)
					{
						String id = null;
						String[] args = null;
						
						creatingModules:
						
							while (true)
							{
								// Inside a block, a missing closing brace makes readLine return
								// null and the next indexOf throw; the catch below ends parsing
								// and the finally keeps the sprites built so far.
								line = readLine(reader);
								
								if(line.indexOf("MD 0x1") != -1)
								{
									args = split(line, " ");
									// Fields are the id, then the image number at index 3 and x,
									// y, width, height at 4 to 7; ids stay strings, and FM lines
									// refer to them verbatim.
									id = args[1];
									int imageId = Integer.parseInt(args[3]);
									int x = Integer.parseInt(args[4]);
									int y = Integer.parseInt(args[5]);
									int w = Integer.parseInt(args[6]);
									int h = Integer.parseInt(args[7]);
									SpriteFrame sprFrm = null;
									sprFrm = new SpriteFrame(null, (SpriteImage) imgDefHash.get(new Integer(imageId)), x, y, w, h);
									frameDefHash.put(id, sprFrm);
								}
								else if(line.indexOf("}") != -1)
								{
									// Images are dropped once the modules are built, so a later
									// MODULES block cannot use earlier IMAGE lines.
									imgDefHash.clear();
									break creatingModules;
								}
							}
							
					}
					else if(line.indexOf("FRAME") != -1)
							{
								String id = null;
								String sprFrm = null;
								int x, y, flags;
								String[] args = null;
								Vector frmData = new Vector();
								
								creatingFrames:
								
									while(true)
									{
										line = readLine(reader);
										
										if(line.indexOf("0x2") != -1)
										{
											// The whole trimmed line becomes the frame set id, so
											// it must hold only the id for AF lookups by field to
											// match.
											id = line;
										}
										else if(line.indexOf("FM 0x1") != -1)
												{
													args = split(line, " ");
													sprFrm = args[1];
													x = Integer.parseInt(args[2]);
													y = Integer.parseInt(args[3]);
													
													SpriteDrawer frm;
													flags = 0;
													
													// Each keyword sets a bit: FLIP_X 1, FLIP_Y 2,
													// ROT_90 4, so "FLIP_X ROT_90" yields 5; a single
													// token holding both FLIP_X and FLIP_Y yields 5.
													for(int n = 4; n < args.length; n++)
													{
														if(args[n].indexOf("FLIP_X") != -1)
														{
															flags |= 1;
															
															if(args[n].indexOf("FLIP_Y") != -1)
															{
																flags |= 4|1;
															}
														}
														else if(args[n].indexOf("FLIP_Y") != -1)
																{
																	flags |= 2;
																}
																else if(args[n].indexOf("ROT_90") != -1)
																		{
																			flags |= 4;
																		}
																		else if(args[n].equals("FLIP_X FLIP_Y"))
																				{
																					flags |= 4|1;
																				}
													}
													
													// An unknown module id yields a null module inside
													// the drawer.
													frm = new SpriteDrawer((SpriteFrame) frameDefHash.get(sprFrm), x, y, flags);
													frmData.addElement(frm);
												}
												else if(line.indexOf("}") != -1)
														{
															SpriteDrawer[] frms = new SpriteDrawer[frmData.size()];
															// The copy runs back to front, but each index keeps
															// its Vector position, so parts stay in file order.
															for(int i = frms.length; --i >= 0;)
															{
																frms[i] = (SpriteDrawer) frmData.elementAt(i);
															}
															FrameSet frmSet = new FrameSet(null, frms);
															animFrameDefHash.put(id, frmSet);
															break creatingFrames;
														}
									}
							}
							else if(line.indexOf("ANIM") != -1)
									{
										int duration, x, y, flags;
										String frmDefsId;
										String[] args;
										FrameSet frameSet;
										Vector anmData = new Vector();
										Animation anim;
										
										animating:
										
											while(true)
											{
												line = readLine(reader);
												// Animation id lines are ignored; a sprite's
												// position in frames is the order of its ANIM block.
												if(line.indexOf("0x3") != -1)
												{
													
												}
												else if(line.indexOf("AF 0x2") != -1)
														{
															args = split(line, " ");
															frmDefsId = args[1];
															duration = Integer.parseInt(args[2]);
															x = Integer.parseInt(args[3]);
															y = Integer.parseInt(args[4]);
															flags = 0;

															for(int i = 5; i < args.length; i++)
															{
																if(args[i].indexOf("FLIP_X") != -1)
																{
																	flags |= 1;
																	
																	if(args[i].indexOf("FLIP_Y") != -1)
																	{
																		flags |= 4|1;
																	}
																}
																else if(args[i].indexOf("FLIP_Y") != -1)
																		{
																			flags |= 2;
																		}
																		else if(args[i].indexOf("ROT_90") != -1)
																				{
																					flags |= 4;
																				}
															}
															
															// The frame set is found by the exact first field,
															// matching the id line stored for a FRAME block; an
															// unknown id gives a null set.
															frameSet = (FrameSet) animFrameDefHash.get(frmDefsId);
															anim = new Animation(frameSet, duration, x, y, flags);
															anmData.addElement(anim);
														}
														else if(line.indexOf("}") != -1)
																{
																	Animation[] anims = new Animation[anmData.size()];
																	
																	for(int i = anims.length; --i >= 0;)
																	{
																		anims[i] = (Animation) anmData.elementAt(i);
																	}
																	
																	AnimatedSprite spr = new AnimatedSprite(null, anims);
																	sprs.addElement(spr);
																	break animating;
																}
											}
									}
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}

			// Runs even after a parse error, so frames holds whatever sprites were finished before
			// it, possibly none.
			animFrameDefHash.clear();
			frameDefHash.clear();
			int size = sprs.size();
			frames = new AnimatedSprite[size];
			for(int i = 0; i < size; i++)
			{
				frames[i] = (AnimatedSprite) sprs.elementAt(i);
			}
			sprs.removeAllElements();
		}
	}
	
	//Reads a line, dropping comments, carriage returns and turning tabs into spaces
	//returns null if there is no more lines to read
	private static String readLine(InputStreamReader reader) throws IOException
	{
		// Returns null only at end of input before any character; a blank line returns an empty
		// string, which no section matches.
		int c = reader.read();
		
		if(c == -1)
		{
			return null;
		}
		
		StringBuffer buff = new StringBuffer();
		
		while(c != -1 && c != '\n')
		{
			if(c == '/') // possible start of a comment
			{
				int c2 = reader.read();
				
				if(c2 == -1 || c2 == '\n' || c2 == '\r')
				{
					buff.append((char) c);
					break;
				}
				else if(c2 == '/') // start of a line comment
				{
					// now search for the end of the line
					while(c2 != -1 && c2 != '\n' && c2 != '\r')
						c2 = reader.read();
					break;
				}
				else if(c2 == '*') // start of a multi line comment
				{
					c2 = reader.read();
					while(c2 != -1 && c2 != '\n' && c2 != '\r')
					{
						c2 = reader.read();
						if(c2 == '*') // possible end of the comment...
						{
							c2 = reader.read();
							if(c2 == -1 || c2 == '\n' || c2 == '\r' || c2 == '/')
							{
								break;
							}
						}
					}
				}
				else
				{
					buff.append((char) c).append((char) c2);
				}
			}
			else if(c == '\r')
			{
				// do nothing
			}
			else if(c == '\t') // \t is counted as a space
			{
				buff.append(' ');
			}
			else
			{
				buff.append((char) c);
			}
			c = reader.read();
		}
		
		// Trimming drops leading and trailing spaces, including those left by a removed comment or
		// a tab.
		return buff.toString().trim();
	}
	
	/**
	 * Helper method that splits a string into array based on a the separator
	 * 
	 * @param text the text to split
	 * @param separator the separator between the parts
	 * @return An array of the text after splitting
	 */
	private static String[] split(String text, String separator)
	{
		// Splits on each exact separator, so "a  b" with one space as separator gives "a", "",
		// "b"; doubled spaces would shift the field indexes the parser reads. Text without the
		// separator comes back as a one-element array.
		Vector nodes = new Vector();
		
		// Parse nodes into vector
		int index = text.indexOf(separator);
		
		while(index >= 0)
		{
			nodes.addElement(text.substring(0, index));
			text = text.substring(index + separator.length());
			index = text.indexOf(separator);
		}
		// Get the last node
		nodes.addElement(text);
		// Create splitted string array
		String[] result = new String[nodes.size()];
		
		if(nodes.size() > 0)
		{
			for(int i = 0; i < nodes.size(); i++)
			{
				result[i] = (String) nodes.elementAt(i);
			}
			
		}
		
		return result;
	}
}
