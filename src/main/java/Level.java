/*
 * Shows one stage of a level as an editable AWT canvas: a window of two by two background scenes,
 * each 256 by 240 pixels, with the stage's objects drawn over it. setStage reads the scene map,
 * object ids, raw position bytes and header values for a stage out of the shared Rom array and the
 * parent Agave, and turns each position byte pair into pixel coordinates. Mouse and key events go
 * through LevelListener into the scroll, selection and object methods, and each change ends in a
 * repaint. paint draws scenes, objects, warning markers and a tooltip into an offscreen image.
 * keepChanges writes the edited arrays and header values back into the Rom array.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Level extends Canvas implements ImageObserver{

	/**
	 * Scene pictures indexed by the scene id stored in each map cell; the array length is the
	 * number of images found in the stage's scene folder.
	 */
	private Image[] sceneImage;
	/**
	 * x and y are the scroll offset in whole scenes, and selectedX and selectedY are the
	 * highlighted cell inside the visible window. width and height are the map size in scenes.
	 */
	private int x=0, y=0, selectedX=0, selectedY=0, mouseX=0, mouseY=0,
	MAX_SCENES_VISIBLE_HORIZONTAL=2, MAX_SCENES_VISIBLE_VERTICAL=2, IMAGE_WIDTH=256,
	IMAGE_HEIGHT=240, stage=0, width=0, height=0, numEnemies=0;
	private Color color=Color.black;
	private Color tooltipBgColor=new Color(16777120);
	private Color tooltipFgColor=new Color(6303744);
	private Color tooltipFgColor2=new Color(32768);
	/**
	 * map is indexed [row][column] and holds scene ids. enemies, xPositions and yPositions are the
	 * raw ROM bytes per object slot; a slot whose x and y bytes are both -1 counts as empty.
	 */
	private byte map[][], enemies[], xPositions[], yPositions[], bankMap[];
	/**
	 * tooltip is a bit set filled while painting and hovering, and cleared at the end of each
	 * paint. idHover is the hovered slot, or -1.
	 */
	private byte tooltip=0, idHover=0;
	/**
	 * Pixel position of each object's bottom centre across the whole map, derived from the
	 * position bytes; sprites are drawn with their bottom edge on this y.
	 */
	private int xAbsolutePositions[], yAbsolutePositions[],
		   widthEnemies[], heightEnemies[];
	private LevelListener levelListener=new LevelListener();
	Blinker blinker=new Blinker(this);

	/**
	 * The same listener takes mouse, motion and key events, and the blinker thread starts as soon
	 * as the canvas is built.
	 */
	public Level(){
		addMouseListener(levelListener);
		addMouseMotionListener(levelListener);
		addKeyListener(levelListener);
		blinker.start();
	}
	/**
	 * Does nothing until a stage is loaded. Objects are re-sorted first, so the sorted arrays are
	 * the ones written back.
	 */
	public void keepChanges(){
		if(map!=null&&width!=0&&height!=0){
			Agave a=(Agave)getParent();
			byte bank[]=null;
			rearrangeEnemies();
				// Each map row goes back to the stage's scene table at offset row times row
				// length, the same layout setStage reads.
				for(int i=height-1; i>=0; i--)
					Rom.arraycopy(map[i], Rom.scenesOffset[stage][0]+i*map[i].length);
				if(stage==4) //stages 4 and 63 share the same map
					for(int i=height-1; i>=0; i--)
						Rom.arraycopy(map[i], Rom.scenesOffset[63][0]+i*map[i].length);
				else if(stage==63)
					for(int i=height-1; i>=0; i--)
						Rom.arraycopy(map[i], Rom.scenesOffset[4][0]+i*map[i].length);
				Rom.arraycopy(enemies, Rom.enemiesIdOffset[stage][0]);
				Rom.arraycopy(xPositions, Rom.enemiesXposOffset[stage][0]);
				Rom.arraycopy(yPositions, Rom.enemiesYposOffset[stage][0]);
				byte rom[]=Rom.getRom();
				// A custom bank takes priority over the predefined bank chosen in the parent.
				if(a.getCustomBank()!=null)
					bank=a.getCustomBank();
				else
					bank=a.getBank();
				// The bank bytes are spread over the stage header at the offsets listed in
				// OBJECT_BANK_POSITION, one byte per entry.
				for(int i=0; i<Rom.OBJECT_BANK_POSITION.length; i++)
					rom[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[i]]=bank[i];
				rom[Rom.headerOffset[stage]+Rom.INITIAL_HIGGINS_VERTICAL_POSITION]
				   =(byte)(a.getHigginsVerticalPosition()&0xFF);
				// The floor number is scaled by the floor unit increment before it is stored. For
				// example, floor 2 with an increment of 3 stores 6.
				rom[Rom.headerOffset[stage]+Rom.INITIAL_HIGGINS_FLOOR]
				   =(byte)(a.getHigginsFloor()*a.getHigginsFloorUnitIncrement()&0xFF);
				bank=null;
				System.gc();
		}
	}
	/**
	 * Sorting runs only for stages whose first header byte is 0. The object collision markers in
	 * paint are drawn only when that byte is not 0.
	 */
	public void rearrangeEnemies(){
		if(Rom.getRom()[Rom.headerOffset[stage]]==0){
			QuickSort qs=new QuickSort();
			System.out.println("Sorting");
			// The slot numbers, sorted by the same x bytes, give each slot's old place, so the
			// drawn positions and sizes follow their objects.
			byte order[]=new byte[numEnemies];
			for(int i=0; i<numEnemies; i++)
				order[i]=(byte)i;
			// This pass sorts clones of the position bytes, so the real xPositions and yPositions
			// arrays are still unsorted for the next pass, which sorts them together with the ids.
			qs.quickSortEnemies(order, xPositions.clone(), yPositions.clone(), true);
			qs.quickSortEnemies(enemies, xPositions, yPositions, true);
			// Clones keep the old values readable while the same arrays are overwritten in the new
			// order.
			int xa[]=xAbsolutePositions.clone(), ya[]=yAbsolutePositions.clone(),
				w[]=widthEnemies.clone(), h[]=heightEnemies.clone();
			for(int i=0; i<numEnemies; i++){
				int old=order[i]&0xff;
				xAbsolutePositions[i]=xa[old];
				yAbsolutePositions[i]=ya[old];
				widthEnemies[i]=w[old];
				heightEnemies[i]=h[old];
			}
			System.out.println("Sorted");
		}
	}
	
	/**
	 * The parent must be an Agave. When keepChanges is true, the current stage is saved before the
	 * new one replaces its arrays.
	 */
	public void setStage(int level, boolean keepChanges) {
		String[] sceneName;
		StringBuffer fileScene=new StringBuffer();
		byte stageBank[]=null;
		if(keepChanges)
			keepChanges();
		Agave a=(Agave)getParent();
		byte rom[]=Rom.getRom();
		if(Rom.getRom()!=null){
	try{
			// The scene folder is chosen by the stage's tileset, through stagesTileset,
			// uniqueTilesets and levelNames.
			fileScene.append("scenes/");
			fileScene.append(Rom.levelNames[Rom.uniqueTilesets[Rom.stagesTileset[level]]]);
			fileScene.append(File.separator);
			// list() returns null when the folder is missing. The NullPointerException handler
			// below then ends the load before stage changes, so the old stage stays whole.
			sceneName=new File(fileScene.toString()).list();
			sceneImage=new Image[sceneName.length];
			stage=level;
			int bufferLength=fileScene.length();
			for(int i=0; i<sceneName.length; i++){
				// Image names are two lowercase hex digits, so scene 10 loads "0a.png" and scene
				// 26 loads "1a.png". The buffer is cut back to the folder path after each name.
				String j=Integer.toHexString(i);
				if(j.length()==1)
					fileScene.append("0");
				fileScene.append(j);
				fileScene.append(".png");
				sceneImage[i]=getToolkit().getImage(fileScene.toString());
				fileScene.setLength(bufferLength);
			}
			// A first header byte of 1 hides the floor control in the parent. The same byte picks
			// the 8-pixel x unit further down.
			if(rom[Rom.headerOffset[stage]+0]==1)
				a.setVisibleHigginsFloor(false);
			else
				a.setVisibleHigginsFloor(true);
			width=Rom.scenesOffset[stage][1];
			height=Rom.scenesOffset[stage][2];
			map=new byte[height][width];
			x=0;
			// The view starts at the bottom two map rows. A map with 5 rows opens at row 3.
			y=(height-2>=0) ? (height-2) : 0;
			for(int r=0; r<height; r++)
				System.arraycopy(
					rom,
					Rom.scenesOffset[stage][0]+r*width,
					map[r],
					0,
					width
				);
			// A zero at the third bank position means the header holds a predefined bank, so the
			// four bank bytes are matched against the parent's list and the first full match is
			// selected. If nothing matches, the selection stays as it was.
			if(Rom.getRom()[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[2]]==0){
				stageBank=new byte[4];
				byte banks[][]=a.getBanks();
				boolean ok=true;
				for(int i=0; i<stageBank.length; i++)
					stageBank[i]=Rom.getRom()[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[i]];
				for(int i=0; i<banks.length; i++){
					ok=true;
					for(int j=0; j<banks[i].length&&ok; j++)
						if(stageBank[j]!=banks[i][j])
							ok=false;
					if(ok){
						a.getBankSelect().select(i);
						break;
					}
				}
				a.setVisiblecustomBankButton(false);
			}
			else{
				// Otherwise the header bytes become the custom bank, and the parent builds the
				// bank map for this stage from them.
				stageBank=new byte[4];
				for(int i=0; i<stageBank.length; i++)
					stageBank[i]=Rom.getRom()[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[i]];
				a.setCustomBank(stageBank);
				a.setBankMap(a.getBankMap(stageBank, stage));
				a.setVisiblecustomBankButton(true);
				a.setCurrentBankHexString();
			}
			// The slot count comes from the stage's entry in enemiesIdOffset, and all seven
			// per-slot arrays get that length.
			numEnemies=Rom.enemiesIdOffset[stage][1];
			enemies=new byte[numEnemies];
			xPositions=new byte[numEnemies];
			yPositions=new byte[numEnemies];
			xAbsolutePositions=new int[numEnemies];
			yAbsolutePositions=new int[numEnemies];
			widthEnemies=new int[numEnemies];
			heightEnemies=new int[numEnemies];
			System.arraycopy(rom, Rom.enemiesIdOffset[stage][0], enemies, 0, numEnemies);
			System.arraycopy(rom, Rom.enemiesXposOffset[stage][0], xPositions, 0, numEnemies);
			System.arraycopy(rom, Rom.enemiesYposOffset[stage][0], yPositions, 0, numEnemies);
			a.setHigginsVerticalPosition(rom[Rom.headerOffset[stage]+Rom.INITIAL_HIGGINS_VERTICAL_POSITION]&0xFF);
			a.setHigginsMaximumFloor((1+rom[Rom.headerOffset[stage]+Rom.LEVEL_HEIGHT_POSITION]&0xFF)
					*a.getHigginsFloorUnitIncrement());
			a.setHigginsFloor(rom[Rom.headerOffset[stage]+Rom.INITIAL_HIGGINS_FLOOR]&0xFF);
			Dimension dim=new Dimension(0,0);
			// Example with byte x 5: a first header byte of 1 gives 8*5 = 40 pixels, any other
			// value gives 16+32*5 = 176.
			for(int i=numEnemies-1; i>=0; i--){
				xAbsolutePositions[i]=(rom[Rom.headerOffset[stage]+0]==1)
							?(8*(xPositions[i]&0xff))
							:(16+32*(xPositions[i]&0xff));
				// Each block of 32 y units is 256 pixels, but a scene is 240 high, so 16 pixels
				// come off per block. Byte 32 gives 256-16 = 240, the top of the second scene.
				// Byte 40 gives 320-16 = 304. Some ids add their own fixed offset on top.
				switch(enemies[i]&0xff){
				case 0x83: yAbsolutePositions[i]=-16+8*(yPositions[i]&0xff)-16*((yPositions[i]&0xff)/32);break;
				case 0xae: yAbsolutePositions[i]=32+8*(yPositions[i]&0xff)-16*((yPositions[i]&0xff)/32);break;
				case 0x8e:
				case 0x9E: yAbsolutePositions[i]=8+8*(yPositions[i]&0xff)-16*((yPositions[i]&0xff)/32);break;
				default: yAbsolutePositions[i]=8*(yPositions[i]&0xff)-16*((yPositions[i]&0xff)/32);break;
				}
				// The sprite file depends on the id and the scene column the object is in. Its
				// size is read from the PNG header so it can be used for drawing and hit tests.
				dim=getImageSize(a.getFilename(enemies[i], xAbsolutePositions[i]/IMAGE_WIDTH));
				widthEnemies[i]=dim.width;
				heightEnemies[i]=dim.height;
			}
			dim=null;
} catch(ArrayIndexOutOfBoundsException ae){System.out.println("Index of array out of bounds while reading level names");
}catch(NullPointerException ne){System.out.println("Null pointer exception");ne.printStackTrace();}
}
		sceneName=null;
		fileScene=null;
		stageBank=null;
		a=null;
		rom=null;
	}
	/**
	 * Everything is built in an offscreen image and copied to the screen in one call. Drawing
	 * starts 32 pixels down, and the translation is removed before the copy.
	 */
	public void paint(Graphics gr){
		if(Rom.getRom()!=null){
			
			Image image=createImage(getWidth(),getHeight());
			Graphics graphics=image.getGraphics();
			graphics.translate(0,32);
			// Cells past the map edge, and scene ids with no loaded image, raise exceptions that
			// are swallowed, so those cells stay blank.
			for(int j=y; j<y+MAX_SCENES_VISIBLE_VERTICAL; j++)
				for(int i=x; i<x+MAX_SCENES_VISIBLE_HORIZONTAL; i++)
					try{graphics.drawImage(sceneImage[map[j][i]],
						IMAGE_WIDTH*(i-x), IMAGE_HEIGHT*(j-y), this);
					}catch(ArrayIndexOutOfBoundsException ae){
					}catch(NullPointerException npe){}
			Agave a=(Agave)getParent();
			byte rom[]=Rom.getRom();
							/*Draw the rectangle
							 *surrounding the selected scene*/
			if(a!=null&&a.getCursorMode()==Agave.SCENE_MODE){
				// Two nested rectangles make a 2-pixel frame. Its colour is flipped by
				// alternateSelectedColor.
				graphics.setColor(color);
				graphics.drawRect(selectedX*IMAGE_WIDTH,
						 		selectedY*IMAGE_HEIGHT,
						 		IMAGE_WIDTH,IMAGE_HEIGHT);
				graphics.drawRect(selectedX*IMAGE_WIDTH+1,
				 		selectedY*IMAGE_HEIGHT+1,
				 		IMAGE_WIDTH-2,IMAGE_HEIGHT-2);
			}
			else if(a!=null&&a.getCursorMode()==Agave.OBJECT_MODE){
							/*Draw higgins*/
				Image higgins=getToolkit().getImage("higgins.png");
				// Higgins is drawn only in the leftmost column of scenes, when the start floor is
				// inside the visible rows, at x 40 with his feet on the stored vertical position.
				if((x==0)&&(a.getHigginsFloor()>=y)&&(a.getHigginsFloor()<=y+MAX_SCENES_VISIBLE_VERTICAL))
					graphics.drawImage(higgins,
						40,
						IMAGE_HEIGHT*(a.getHigginsFloor()-y) +
						a.getHigginsVerticalPosition()-higgins.getHeight(this),
						this);
							/*Draw higgins return position*/
				Image higginsReturn=getToolkit().getImage(
									"higginsreturn.png");
				// The return marker's x is the stage's return byte times 8 plus the base
				// horizontal position. Its y is used as a pixel value as stored.
				int hrx=(Rom.levelReturn[stage][0])*8+Rom.HIGGINS_BASE_HORIZONTAL_POSITION;
				int hry=Rom.levelReturn[stage][1];
				int hrxMap=hrx-x*IMAGE_WIDTH;
				int hryMap=hry-y*IMAGE_HEIGHT;
				Dimension d=getImageSize("higginsreturn.png");
				if(hrxMap>=0&&hrxMap<MAX_SCENES_VISIBLE_HORIZONTAL*IMAGE_WIDTH
				&&hryMap>=0&&hryMap<MAX_SCENES_VISIBLE_VERTICAL*IMAGE_HEIGHT)
					graphics.drawImage(higginsReturn,
					(hrxMap-d.width/2),
					(hryMap-d.height),
					this);
				int xPosition=0, yPosition=0;
							/*Draw enemies*/
				for(int i=numEnemies-1; i>=0; i--){
					// Screen position inside the visible window; a negative value or one past two
					// scenes means the object is outside the window.
					xPosition=xAbsolutePositions[i]-x*IMAGE_WIDTH;
					yPosition=yAbsolutePositions[i]-y*IMAGE_HEIGHT;
					boolean check=false;
					// The lower limit is the smaller of the visible rows and the stage's maximum
					// floor. With maximum floor 1, only y below 240 counts as in view.
					if((xPosition>=0&&xPosition<MAX_SCENES_VISIBLE_HORIZONTAL*IMAGE_WIDTH
					  &&yPosition>0&&yPosition<Math.min(MAX_SCENES_VISIBLE_VERTICAL,
									a.getMaximumFloor())*IMAGE_HEIGHT)){
						String s=a.getFilename(enemies[i], (xAbsolutePositions[i]/IMAGE_WIDTH));
						// A filename containing "unknown" marks an id the current bank cannot
						// show, and is flagged only for the hovered object.
						if(s.indexOf("unknown")!=-1&&idHover==(byte)i){
							tooltip|=1;//enemy is unknown and exists a bank problem
						}
						Image img=getToolkit().getImage(s);
						// Objects whose x and y bytes are both -1 are empty slots and are not
						// drawn.
						if(xPositions[i]!=-1||yPositions[i]!=-1){
							graphics.drawImage(img,
							(xPosition-widthEnemies[i]/2),
							(yPosition-heightEnemies[i]),
							this);
							img=null;
							s=null;
							// Id 0x4f gets an extra badge, the infinite one when the stage has
							// more than one floor and the one badge otherwise.
							if((enemies[i]&0xff)==0x4f){
								Image oneup=null;
								Dimension oneupsize=null;
								if(a.getMaximumFloor()>1){
									oneup=getToolkit().getImage(
										"objects/infinite.png");
									oneupsize=getImageSize("objects/infinite.png");
								}
								else{
								 	oneup=getToolkit().getImage(
										"objects/one.png");
								 	oneupsize=getImageSize("objects/one.png");
								}
								graphics.drawImage(oneup,
												   xPosition-oneupsize.width/2,
												   yPosition-3*heightEnemies[i]/4,
												   this);
								oneup=null;
								oneupsize=null;
							}
						}
						// Flags the last levelReturn[stage][2] slots. With 20 slots and a value of
						// 3, slots 17 to 19 are flagged when hovered.
						if((i+1>(enemies.length-Rom.levelReturn[stage][2]))&&(idHover==(byte)i)){
							tooltip|=(1<<2);
						}
						// A return entry of three -1 values is treated as a stage without a return
						// position. Any object whose id is in bonusObjectIDs then gets a warning
						// marker.
						if(Rom.levelReturn[stage][0]==-1&&
							Rom.levelReturn[stage][1]==-1&&
							Rom.levelReturn[stage][2]==-1)
						{
							for(int j=0; j<Rom.bonusObjectIDs.length; j++)
								if(enemies[i]==Rom.bonusObjectIDs[j]){
									check=true;
									break;
								}
							if(check){
								Image warningBonus=getToolkit().getImage(
									"objects/warning.png");
								Dimension warningBonusSize=getImageSize("objects/warning.png");
								graphics.drawImage(warningBonus,
												   xPosition-warningBonusSize.width/2,
												   yPosition-heightEnemies[i]/2-warningBonusSize.height/2,
												   this);
								if(idHover==(byte)i)
									tooltip|=1<<4;
							}
						}
						
					}
					else if((xPosition>=0&&xPosition<MAX_SCENES_VISIBLE_HORIZONTAL*IMAGE_WIDTH
					  &&((yPosition<=0&&yPosition>=-64
					  ||yPosition>=Math.min(MAX_SCENES_VISIBLE_VERTICAL,
									a.getMaximumFloor())*IMAGE_HEIGHT))))
					{
						// Objects up to 64 pixels above the window, or below the visible or floor
						// limit, are still drawn but with an invisible marker, and set tooltip bit
						// 0x20 when hovered.
						Image warningInvisible;
						Dimension warningInvisibleSize;
						String s=a.getFilename(enemies[i], (xAbsolutePositions[i]/IMAGE_WIDTH));
						if(s.indexOf("unknown")!=-1&&idHover==(byte)i){
							tooltip|=1;//enemy is unknown and exists a bank problem
						}
						graphics.drawImage(
									getToolkit().getImage
									(s),
									xPosition-widthEnemies[i]/2,
									yPosition-heightEnemies[i],
									this);
						s=null;
						
						warningInvisible=getToolkit().getImage(
									"objects/invisible.png");
						warningInvisibleSize=getImageSize("objects/invisible.png");
						graphics.drawImage(warningInvisible,
										   xPosition-warningInvisibleSize.width/2,
										   yPosition-heightEnemies[i]/2-warningInvisibleSize.height/2,
										   this);
						warningInvisible=null;
						if((enemies[i]&0xff)==0x4f){
							Image oneup=null;
							Dimension oneupsize=null;
							if(a.getMaximumFloor()>1){
								oneup=getToolkit().getImage(
									"objects/infinite.png");
								oneupsize=getImageSize("objects/infinite.png");
							}
							else{
							 	oneup=getToolkit().getImage(
									"objects/one.png");
							 	oneupsize=getImageSize("objects/one.png");
							}
							graphics.drawImage(oneup,
											   xPosition-oneupsize.width/2,
											   yPosition-3*heightEnemies[i]/4,
											   this);
								oneup=null;
								oneupsize=null;
						}
						if(idHover==(byte)i)
							tooltip|=1<<5;
					}
				}
				// Collision markers are drawn only when the first header byte is not 0. Sorted
				// stages skip this check.
				if(rom[Rom.headerOffset[stage]]!=0){
					int j, xj, yj;
					Dimension warningArrowSize=getImageSize("objects/warning.png");
					Image warningArrow=getToolkit().getImage("objects/warning.png");
					for(int i=numEnemies-1; i>=0; i--){
						xPosition=xAbsolutePositions[i]-x*IMAGE_WIDTH;
						yPosition=yAbsolutePositions[i]-y*IMAGE_HEIGHT;
						for(j=numEnemies-1; j>=0; j--){
							xj=xAbsolutePositions[j]-x*IMAGE_WIDTH;
							yj=yAbsolutePositions[j]-y*IMAGE_HEIGHT;
							// Both objects must be inside the window, and their vertical spans
							// from y minus height to y must overlap. For example, spans 100 to 140
							// and 130 to 160 overlap at 130 to 140.
							if((i!=j)&&
							   (xPosition>=0&&xPosition<MAX_SCENES_VISIBLE_HORIZONTAL*IMAGE_WIDTH)&&
							   (yPosition>=0&&yPosition<MAX_SCENES_VISIBLE_VERTICAL*IMAGE_HEIGHT)&&
							   (xj>=0&&xj<MAX_SCENES_VISIBLE_HORIZONTAL*IMAGE_WIDTH)&&
							   (yj>=0&&yj<MAX_SCENES_VISIBLE_VERTICAL*IMAGE_HEIGHT)&&
							   (((yPosition>yj-heightEnemies[j])&&
							    (yPosition<=yj))||
							   ((yPosition-heightEnemies[i]>=yj-heightEnemies[j])&&
							    (yPosition-heightEnemies[i]<yj))||
							   (yPosition>=yj&&(yPosition-heightEnemies[i]<=yj-heightEnemies[j])))
							   ){
								graphics.drawImage(warningArrow,
												   xPosition-warningArrowSize.width/2,
												   yPosition-heightEnemies[i]/2-warningArrowSize.height/2,
												   this);
								if(idHover==(byte)i)
									tooltip|=1<<1;//two objects colliding
								// One overlap is enough to mark object i, so the inner loop stops
								// there.
								break;
							}
						}
					}
				}
			// Bits 0 to 5 each add a fixed block of lines. Bit 0 has two versions, chosen by
			// whether the header holds a predefined bank.
			if((tooltip&0x3F)!=0){
				int x2=-1, y2=-1, x1, y1, width=0, lines=0, initHighlight=0, initStr=0, endStr=0;
				StringBuffer tooltipText=new StringBuffer();
				if((1&tooltip)==1&&rom[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[2]]==0){
					tooltipText.append("This object doesn't look\n");
					tooltipText.append("well with this stage bank.\n");
					tooltipText.append("Try moving this object to\n");
					tooltipText.append("another area or changing the\n");
					tooltipText.append("stage bank by selecting a\n");
					tooltipText.append("predefined bank or a custom one\n");
				}
				if((1&tooltip)==1&&rom[Rom.headerOffset[stage]+Rom.OBJECT_BANK_POSITION[2]]!=0){
					tooltipText.append("This object doesn't look\n");
					tooltipText.append("well in this scene, because\n");
					tooltipText.append("the bank is different in this area,\n");
					tooltipText.append("and doesn't fit the object allowed banks\n");
					tooltipText.append("Try moving this object to\n");
					tooltipText.append("another area or changing the\n");
					tooltipText.append("stage bank by selecting a\n");
					tooltipText.append("predefined bank or a custom one\n");
				}
				if((2&tooltip)==2){
					tooltipText.append("This stage doesn't allow two or more\n");
					tooltipText.append("static objects within the same horizontal\n");
					tooltipText.append("band (almost the same vertical position)\n");
					tooltipText.append("Move the object to another vertical position\n");
					tooltipText.append("or use an object moving up and/or down\n");
				}
				if((4&tooltip)==4){
					tooltipText.append("This object will be invisible\n");
					tooltipText.append("after returning from a bonus\n");
				}
				if((8&tooltip)==8){
					tooltipText.append("This will be the return\n");
					tooltipText.append("position of higgins (the hero)\n");
				}
				if((0x10&tooltip)==0x10){
					tooltipText.append("This stage doesn't allow\n");
					tooltipText.append("bonuses (music is affected,\n");
					tooltipText.append("muting a channel)\n");
				}
				if((0x20&tooltip)==0x20){
					tooltipText.append("This object will be invisible\n ");
					tooltipText.append("at this height (Unless it's not\n");
					tooltipText.append("static, like a jumping octupus)\n");
				}
				FontMetrics f=graphics.getFontMetrics();
				// Counts the lines and finds the widest one by scanning from one newline to the
				// next. Text after the last newline is not counted.
				while(initStr!=-1){
					endStr=tooltipText.toString().indexOf("\n", initStr+1);
					if(endStr!=-1){
						if(width<f.stringWidth(tooltipText.toString().substring(initStr, endStr)))
							width=f.stringWidth(tooltipText.toString().substring(initStr, endStr));
						lines++;
					}
					else
						break;
					initStr=endStr;
				}
				// The last two lines are drawn in the second foreground colour when bit 2 or bit 3
				// is set.
				initHighlight=lines-2;
					int ascent=f.getHeight(), descent=f.getDescent();
				    // With no hovered object, the tooltip attaches to the return marker, whose
				    // position comes from the earlier return calculation.
				    if(idHover!=-1){
						x1=xAbsolutePositions[idHover]-x*IMAGE_WIDTH;
						y1=yAbsolutePositions[idHover]-y*IMAGE_HEIGHT;
					}
					else{
						x1=hrxMap;
						y1=hryMap;
					}
						graphics.setColor(tooltipBgColor);
					// The box goes to the left of the object. If that would start left of 0, it
					// moves to the object's right side.
					if(idHover!=-1){
						x2=x1-widthEnemies[idHover]/2-width;
						y2=y1-heightEnemies[idHover];
						if(x2<0)
							x2=x1+widthEnemies[idHover]/2;
					}
					else{
						Dimension hrd=getImageSize("higginsreturn.png");
						x2=x1-hrd.width/2-width;
						y2=y1-hrd.height;
						if(x2<0)
							x2=x1+hrd.width/2;
					}
					// Keeps the box inside the two visible scene rows vertically.
					if(y2<0) y2=0;
					if(y2>=IMAGE_HEIGHT*(MAX_SCENES_VISIBLE_VERTICAL))
						y2=IMAGE_HEIGHT*(MAX_SCENES_VISIBLE_VERTICAL)-ascent*lines;
					graphics.fillRect(x2, y2, width, ascent*lines);
					graphics.setColor(tooltipFgColor);
					graphics.drawRect(x2-1, y2-1, width+1, ascent*lines+1);
					initStr=0;
					int lineNum=0;
					while(initStr!=-1){
						endStr=tooltipText.toString().indexOf("\n", initStr+1);
						if(endStr!=-1){
							if(lineNum>=initHighlight&&(tooltip&(0x4|0x8))!=0)
								graphics.setColor(tooltipFgColor2);
							else
								graphics.setColor(tooltipFgColor);
							graphics.drawString
							(tooltipText.toString().substring(initStr, endStr),
							x2, y2+ascent*(1+lineNum)-descent);
						}
						else
							break;
						initStr=endStr;
						lineNum++;
					}
			}
			}
			graphics.translate(0,-32);
			image.flush();
			gr.drawImage(image,0,0,this);
			image=null;
			rom=null;
			graphics.dispose();
			graphics=null;
			// Clearing here means each bit must be set again on the next hover or paint to stay
			// shown.
			tooltip=0;
		}
	}
	/**
	 * Paints straight over the old frame instead of clearing first, because paint covers the
	 * canvas with its offscreen image.
	 */
	public void update(Graphics gr){
		paint(gr);
	}
	/**
	 * The bounds are copied before they are shifted by 4 and 23 pixels, so the caller's rectangle
	 * is left unchanged.
	 */
	public void setBounds(Rectangle rect){
		Rectangle r=(Rectangle)rect.clone();
		r.x+=4;
		r.y+=23;
		super.setBounds(r);
		r=null;
	}
	public void setMouseCoordinates(int x, int y){
		mouseX=x;
		mouseY=y;
		// A mouse at (300,100) selects cell (1,0). The cell must lie inside both the two-scene
		// window and the map, and a repaint happens only when the cell changes.
		if(
		!(x/IMAGE_WIDTH==selectedX&&y/IMAGE_HEIGHT==selectedY)&&(
		 (x/IMAGE_WIDTH)<=Math.min(MAX_SCENES_VISIBLE_HORIZONTAL-1,  width-1))&&
		 (y/IMAGE_HEIGHT)<=Math.min(MAX_SCENES_VISIBLE_VERTICAL-1, height-1)){
			selectedX=x/IMAGE_WIDTH;
			selectedY=y/IMAGE_HEIGHT;
			repaint();
		}
	}
	public Point getMouseCoordinates(){
		return new Point(mouseX, mouseY);
	}
	/**
	 * Returns the hovered slot, or -1, and updates idHover. The hit box is the sprite's rectangle,
	 * centred half a height above the bottom. Slots are tested from the last one down, and the
	 * first hit wins.
	 */
	public int hoveringObject(int x, int y){
		int xPosition, yPosition, minIndex=-1;
		idHover=-1;
		if(Rom.getRom()!=null){
			for(int i=numEnemies-1; i>=0; i--){
				xPosition=xAbsolutePositions[i]-this.x*IMAGE_WIDTH;
				yPosition=yAbsolutePositions[i]-this.y*IMAGE_HEIGHT-heightEnemies[i]/2;
				if(x>=xPosition-widthEnemies[i]/2&&x<xPosition+widthEnemies[i]/2&&
				   y>=yPosition-heightEnemies[i]/2&&y<yPosition+heightEnemies[i]/2){
					minIndex=i;
					idHover=(byte)minIndex;
					break;
				}
			}
		}
		int hrx=(Rom.levelReturn[stage][0])*8+Rom.HIGGINS_BASE_HORIZONTAL_POSITION;
		int hry=Rom.levelReturn[stage][1];
		Dimension d=getImageSize("higginsreturn.png");
		int hrxMap=hrx-this.x*IMAGE_WIDTH;
		int hryMap=hry-this.y*IMAGE_HEIGHT;
		// The return marker is tested only when no object is under the pointer, and sets tooltip
		// bit 8 for the next paint.
		if((idHover==-1)&&
		   x>=hrxMap-d.width/2&&x<hrxMap+d.width/2&&
		   y>=hryMap-d.height&&y<hryMap){
		   	tooltip|=(8);
		}
		repaint();
		return minIndex;
	}
	/**
	 * The new id is the list's selected index. When nothing is hovered and no slot is empty,
	 * nothing is added.
	 */
	public void changeObject(int x, int y){ // Adds an object, or changes the hovered one
		int idx=hoveringObject(x,y);
		Agave a=(Agave)getParent();
		List l=a.getObjectSelect();
		if(idx==-1){
			for(int i=0; i<xPositions.length; i++){
				if(xPositions[i]==-1&&yPositions[i]==-1){
					// The id is set before setObjectPosition, because the y conversion there
					// depends on the id.
					enemies[i]=(byte)l.getSelectedIndex();
					Dimension dim=getImageSize(
						a.getFilename(enemies[i], xAbsolutePositions[i]/IMAGE_WIDTH));
					widthEnemies[i]=dim.width;
					heightEnemies[i]=dim.height;
					System.out.println("Adding object of ID "+enemies[i]+" to ("+x+","+y+")");
					setObjectPosition(i, x, y);
					break;
				}
			}
		}
		else{
				enemies[idx]=(byte)l.getSelectedIndex();
				Dimension dim=getImageSize(
						a.getFilename(enemies[idx], xAbsolutePositions[idx]/IMAGE_WIDTH));
				widthEnemies[idx]=dim.width;
				heightEnemies[idx]=dim.height;
				repaint();
		}
	}
	/**
	 * Emptied slots are marked with -1 bytes, and their pixel positions are pushed one scene left
	 * and up so neither draw branch in paint shows them.
	 */
	public void deleteAllObjects(){
		for(int i=0; i<xPositions.length; i++){
					xPositions[i]=-1;
					xAbsolutePositions[i]=-IMAGE_WIDTH;
					yPositions[i]=-1;
					yAbsolutePositions[i]=-IMAGE_HEIGHT;
		}
		levelListener.resetIndex();
		repaint();
	}
	public void deleteObject(int x, int y){
		int idx=hoveringObject(x,y);
		System.out.println("Deleting object #"+idx);
		if(idx!=-1){
				xPositions[idx]=-1;
				xAbsolutePositions[idx]=-IMAGE_WIDTH;
				yPositions[idx]=-1;
				yAbsolutePositions[idx]=-IMAGE_HEIGHT;
		}
		levelListener.resetIndex();
		repaint();
	}
	/**
	 * x and y are window pixels of the sprite's left-to-right centre and top edge. The method
	 * converts them to ROM bytes and back, so the object snaps to the byte grid.
	 */
	public void setObjectPosition(int selected, int x, int y){
		try{
			byte rom[]=Rom.getRom();
			if(x<0)
				x=0;
			if(x>getWidth()-8)
				x=getWidth()-8;
			// Adding the sprite height turns the top edge into the bottom edge, which is what the
			// stored y means.
			xAbsolutePositions[selected]=x+this.x*IMAGE_WIDTH;
			yAbsolutePositions[selected]=y+this.y*IMAGE_HEIGHT+heightEnemies[selected];
			if(yAbsolutePositions[selected]<0)
				yAbsolutePositions[selected]=0;
			// A top edge within 64 pixels of the canvas bottom is moved up to getHeight()-64.
			if(8*(y/8)>=getHeight()-64){
				int yaux=getHeight()-64;
				yAbsolutePositions[selected]=yaux+this.y*IMAGE_HEIGHT+heightEnemies[selected];
			}
			// Inverse of the setStage x formula. In 32-pixel mode, pixel 100 gives (100-16)/32 =
			// 2, which snaps back to 80 below.
			xPositions[selected]=(byte)((rom[Rom.headerOffset[stage]+0]==1)
									   ?((0xff&(xAbsolutePositions[selected]/8))) 
									   :((0xff&((xAbsolutePositions[selected]-16)/32)))); //16 is the horizontal offset
			int yPositionTemp;
			// Inverse of the y formula: y pixel 304 gives (304/240)*2 + 304/8 = 2+38 = 40, and 40
			// maps back to 304.
			switch(enemies[selected]&0xff){
			case 0x83: yPositionTemp=((yAbsolutePositions[selected]+16)/IMAGE_HEIGHT)*2+(yAbsolutePositions[selected]+16)/8;break;
			case 0xae: yPositionTemp=((yAbsolutePositions[selected]-32)/IMAGE_HEIGHT)*2+(yAbsolutePositions[selected]-32)/8;break;
			case 0x8e:
			case 0x9E: yPositionTemp=((yAbsolutePositions[selected]-8)/IMAGE_HEIGHT)*2+(yAbsolutePositions[selected]-8)/8;break;
			default: yPositionTemp=((yAbsolutePositions[selected])/IMAGE_HEIGHT)*2+(yAbsolutePositions[selected])/8;break;
			}
			// Results above 255 do not fit the byte and are stored as -1.
			yPositions[selected]=((yPositionTemp>255))?(byte)-1:((byte)yPositionTemp);
			// Recomputes the pixels from the stored bytes so the drawn position matches what
			// keepChanges will write.
			xAbsolutePositions[selected]=(rom[Rom.headerOffset[stage]+0]==1)
									   ?(8*(0xff&(xPositions[selected])))
									   :(16+32*(0xff&(xPositions[selected]))); //16 is the horizontal offset
			switch(enemies[selected]&0xff){
			case 0x83: yAbsolutePositions[selected]=-16+8*(yPositions[selected]&0xff)-16*((yPositions[selected]&0xff)/32);break;
			case 0xae: yAbsolutePositions[selected]=32+8*(yPositions[selected]&0xff)-16*((yPositions[selected]&0xff)/32);break;
			case 0x8e:
			case 0x9e: yAbsolutePositions[selected]=8+8*(yPositions[selected]&0xff)-16*((yPositions[selected]&0xff)/32);break;
			default: yAbsolutePositions[selected]=8*(yPositions[selected]&0xff)-16*((yPositions[selected]&0xff)/32);break;
			}
			repaint();
		}
		catch(ArrayIndexOutOfBoundsException e){
			System.out.println("Index of array out of bounds while setting enemy position");
		}
		
	}
	/**
	 * Clamps the scroll so the two visible rows stay inside the map. With height 5 and y = 4, y
	 * becomes 3.
	 */
	public void setY(int y){
		if(y<0)
			this.y=0;
		else
		if(y+MAX_SCENES_VISIBLE_VERTICAL-1>height-1)
			this.y=Math.max(0, (height-1)-(MAX_SCENES_VISIBLE_VERTICAL-1));
		else
			this.y=y;
	}
	/**
	 * Same clamping as setY, for columns.
	 */
	public void setX(int x){
		if(x<0)
			this.x=0;
		else
		if(x+MAX_SCENES_VISIBLE_HORIZONTAL-1>width-1)
			this.x=Math.max(0, (width-1)-(MAX_SCENES_VISIBLE_HORIZONTAL-1));
		else
			this.x=x;
	}
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}
	public void setSelectedX(int selectedX){
		// A negative index scrolls left and pins the selection at 0. In object mode, moving the
		// selection also scrolls by the same delta.
		if(selectedX<=Math.min(MAX_SCENES_VISIBLE_HORIZONTAL-1, width-1)){
			// A selection moved one step past the last visible column scrolls by the overshoot.
			// From column 1 with last column 1, asking for 2 calls setX(x+1) and keeps the
			// selection at 1.
			if(selectedX<0){
				setX(getX()+selectedX);
				this.selectedX=0;
			}
			else{
				Agave a=(Agave)getParent();
				if(a!=null)
				if(a.getCursorMode()==Agave.OBJECT_MODE)
					setX(getX()+(
						selectedX-this.selectedX
					));
				this.selectedX=selectedX;
			}
		}
		else{
			setX(getX()+selectedX-this.selectedX-
			(
				Math.min(MAX_SCENES_VISIBLE_HORIZONTAL-1, width-1)-this.selectedX
			));
			this.selectedX=Math.min(MAX_SCENES_VISIBLE_HORIZONTAL-1, width-1);
		}
		repaint();
	}
	/**
	 * Mirrors setSelectedX for rows: a negative value scrolls up and pins the selection at 0, and
	 * moving past the last visible row scrolls by the overshoot.
	 */
	public void setSelectedY(int selectedY){
		if(selectedY<=Math.min(MAX_SCENES_VISIBLE_VERTICAL-1, height-1)){
			if(selectedY<0){
				setY(getY()+selectedY);
				this.selectedY=0;
			}
			else{
				Agave a=(Agave)getParent();
				if(a!=null)
					if(a.getCursorMode()==Agave.OBJECT_MODE)
						setY(getY()+(
							selectedY-this.selectedY
						));
				this.selectedY=selectedY;
			}
		}
		else{
			setY(getY()+selectedY-this.selectedY-
			(
				Math.min(MAX_SCENES_VISIBLE_VERTICAL-1, height-1)-this.selectedY				
			));
			this.selectedY=Math.min(MAX_SCENES_VISIBLE_VERTICAL-1, height-1);
		}
		repaint();
	}
	public int getSelectedX(){
		return selectedX;
	}
	public int getSelectedY(){
		return selectedY;
	}
	public int getMapWidth(){
		return width;
	}
	public int getMapHeight(){
		return height;
	}
	/**
	 * Counts slots, empty ones included; getNumUsedEnemies counts only slots that are not both -1.
	 */
	public int getNumEnemies(){
		if(enemies==null)
			return 0;
		return enemies.length;
	}
	public int getNumUsedEnemies(){
		int j=0;
		if(enemies!=null)
			for(int i=0; i<enemies.length; i++)
				if(xPositions[i]!=-1&&yPositions[i]!=-1)
					j++;
		return j;
	}
	/**
	 * Out-of-range ids wrap around the number of scene images. With 16 images, -1 becomes 15 and
	 * 16 becomes 0.
	 */
	public void setFocusedScene(int idx){
		try{
			if(idx<0){
				idx=sceneImage.length-(-idx)%(sceneImage.length);
				
			}
			else if(idx>sceneImage.length-1){
				idx%=sceneImage.length;
			}
			// Writes the scene id into the map cell under the selection, offset by the scroll
			// position.
			map[y+selectedY][x+selectedX]=(byte)idx;
			repaint();
		}
		catch(ArrayIndexOutOfBoundsException e){};
	}
	public byte getFocusedScene(){
		return map[y+selectedY][x+selectedX];
	}
	/**
	 * The highest scene id that has an image, given as a byte.
	 */
	public byte getLastScene(){
		return (byte)(sceneImage.length-1);
	}
	public byte getObjectID(int idx){
		return enemies[idx];
	}
	public int getObjectXAbsolutePosition(int idx){
		return xAbsolutePositions[idx];
	}
	public void setBankMap(byte map[]){
		bankMap=map;
	}
	public byte[] getBankMap(){
		return bankMap;
	}
	public int getStage(){
		return stage;
	}
	/**
	 * Flips the selection frame between black and white, and repaints only in scene mode, the only
	 * mode where the frame is drawn.
	 */
	public void alternateSelectedColor(){
		if(color.equals(Color.black))
			color=Color.white;
		else
			color=Color.black;
		Agave a=(Agave)getParent();
		if(a!=null&&a.getCursorMode()==Agave.SCENE_MODE)
			repaint();
	}
	public Dimension getImageSize(String filename){
		/*	Reads the width and height from the PNG header
			without loading the image.
		*/
		Dimension result=new Dimension(0,0);
		try{
			RandomAccessFile raf=new RandomAccessFile(filename, "r");
			if(raf!=null){
				// In a PNG file, the 8-byte signature and the IHDR length and type fields come
				// first, so the big-endian width starts at byte 16 and the height follows it.
				raf.seek(16);
				result.width=raf.readInt();
				result.height=raf.readInt();
				raf.close();
			}
		}
		catch(FileNotFoundException fnfe){}
		catch(IOException ioe){}
		// A missing or unreadable file gives a 0 by 0 size.
		return result;
	}
}
