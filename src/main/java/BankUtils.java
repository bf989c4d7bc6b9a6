import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Checks a bank byte sequence against one pattern line of banksconstraints.txt, using the NORMAL,
 * PAIRED or SPECIAL matching rules.
 */
public class BankUtils
{
	private Agave agave;
	private RandomAccessFile fp;

	public static final int NORMAL=0;
	public static final int PAIRED=1;
	public static final int SPECIAL=2;

	public BankUtils(Agave agave)
	{
		this.agave=agave;
		// The file is opened read-only once and kept open for the life of this object. If opening
		// fails, fp stays null, verify ends in its catch and returns 1.
		try {
			fp=new RandomAccessFile("banksconstraints.txt","r");
		}
		catch (FileNotFoundException e) {
			System.out.println("banksconstraints.txt not found");
		}
		catch (IOException e) {
			System.out.println("error reading banksconstraints.txt");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the bank does not fit pattern line objectId and nonzero when it does. For
	 * PAIRED patterns the value is the 1-based matching column. A line number past the end of the
	 * file returns 1, and a read or parse failure returns fit as it stood at that point.
	 */
	public int verify(byte[] bank,int objectId,int column)
	{
		int fit=1;
		String line;
		String patternLine;
		byte[][] bytesPattern;

		byte[] bankCopy=null;
		byte[] bankMap=null;
		// With a custom bank, the check runs on a copy whose first three bytes are replaced, so
		// the stored custom bank is never altered.
		if (agave.getCustomBank()!=null) {
			bankCopy=new byte[agave.getCustomBank().length];
			System.arraycopy(agave.getCustomBank(),0,bankCopy,0,bankCopy.length);
			bankMap=agave.getBankMap();
		}

		try {
			// always parse the constraints file from its beginning
			fp.seek(0);
			// The first ten lines are a header, so objectId 0 is the eleventh line of the file.
			for (int g=0;g<10;g++)
				fp.readLine();
			int lineNumber=0;
			while ((line=fp.readLine())!=null) {
				if (objectId==lineNumber) {
					// "[].*" has length 4, so the first three characters of every pattern line are
					// dropped before the type character is read.
					patternLine=line.substring("[].*".length()-1);
					int k=0;
					switch (patternLine.charAt(0)) {
						// The stage list comes before the first space as comma-separated hex, and
						// the byte patterns follow it.
						case '!': { // pattern restricted to certain stage tilesets
							int stage=agave.getStageSelect().getSelectedIndex();
							patternLine=patternLine.substring(1);
							StringTokenizer tokenStages=new StringTokenizer(patternLine.substring(0,patternLine.indexOf(" ")),",");
							byte[] stages=new byte[tokenStages.countTokens()];
							while (tokenStages.hasMoreTokens()) {
								int hx=-1;
								String token=tokenStages.nextToken().trim();
								hx=Integer.valueOf(token,16);
								stages[k++]=(byte)hx;
							}
							int ns=0;
							String linest=patternLine.substring(0,patternLine.indexOf(" "));
							StringTokenizer tokenLine=new StringTokenizer(linest,",");
							// Fails early unless the selected stage's tileset appears in the list.
							fit=0;
							while (tokenLine.hasMoreTokens()) {
								int hx=-1;
								String token=tokenLine.nextToken();
								hx=Integer.valueOf(token,16);
								if (Rom.stagesTileset[stage]==hx) {
									fit=1;
									break;
								}
							}
							if (fit==0)
								return fit;
							patternLine=patternLine.substring(patternLine.indexOf(" ")+1);
							// Tokens split on ';'. A '?' gives null and accepts any byte, one hex
							// value is an exact byte, and several comma-separated values are
							// alternatives.
							StringTokenizer tokenizer=new StringTokenizer(patternLine,";");
							bytesPattern=new byte[tokenizer.countTokens()][];
							while (tokenizer.hasMoreTokens()) {
								patternLine=tokenizer.nextToken();
								StringTokenizer toker=new StringTokenizer(patternLine,",");
								if (toker.countTokens()==1) {
									String pl=toker.nextToken();
									if (pl.charAt(0)=='?') {
										bytesPattern[ns]=null;
									}
									else {
										bytesPattern[ns]=new byte[1];
										bytesPattern[ns][0]=(byte)(int)Integer.valueOf(pl,16);
									}
								}
								else {
									bytesPattern[ns]=new byte[toker.countTokens()];
									int u=0;
									while (toker.hasMoreTokens()) {
										String par=toker.nextToken();
										bytesPattern[ns][u++]=(byte)(int)Integer.valueOf(par,16);
									}
								}
								ns++;
							}
							// A negative column checks the passed bank directly. Otherwise byte 1
							// comes from bankMap at column and byte 2 is cleared.
							if (bankCopy!=null && column>=0) {
								bankCopy[0]=bank[0];
								bankCopy[1]=bankMap[column];
								bankCopy[2]=0;
								fit=match(bankCopy,bytesPattern,SPECIAL,stages);
								return fit;
							}
							else {
								fit=match(bank,bytesPattern,SPECIAL,stages);
								return fit;
							}
						}
						case '*': // wildcard for whole sequence
							fit=1;
							return fit;
						case '[': { //paired bytes
							// Drops the surrounding brackets, the first and last character.
							patternLine=patternLine.substring(1);
							patternLine=patternLine.substring(0,patternLine.length()-1);
							StringTokenizer tokenizer=new StringTokenizer(patternLine,";");
							bytesPattern=new byte[tokenizer.countTokens()][];
							while (tokenizer.hasMoreTokens()) {
								patternLine=tokenizer.nextToken();
								StringTokenizer toker=new StringTokenizer(patternLine,",");
								if (toker.countTokens()==1) {
									// Only this branch trims single tokens before the '?' check
									// and hex parse.
									String pl=toker.nextToken().trim();
									if (pl.charAt(0)=='?') {
										bytesPattern[k]=null;
									}
									else {
										bytesPattern[k]=new byte[1];
										bytesPattern[k][0]=(byte)(int)Integer.valueOf(pl,16);
									}
								}
								else {
									bytesPattern[k]=new byte[toker.countTokens()];
									int u=0;
									while (toker.hasMoreTokens()) {
										String par=toker.nextToken();
										bytesPattern[k][u++]=(byte)(int)Integer.valueOf(par,16);
									}
								}
								k++;
							}
							if (bankCopy!=null && column>=0) {
								bankCopy[0]=bank[0];
								bankCopy[1]=bankMap[column];
								bankCopy[2]=0;
								fit=match(bankCopy,bytesPattern,PAIRED,null);
								return fit;
							}
							else {
								fit=match(bank,bytesPattern,PAIRED,null);
								return fit;
							}
						}
						default:// normal byte constellations
							StringTokenizer tok=new StringTokenizer(patternLine,";");
							bytesPattern=new byte[tok.countTokens()][];
							while (tok.hasMoreTokens()) {
								patternLine=tok.nextToken();
								StringTokenizer toker=new StringTokenizer(patternLine,",");
								if (toker.countTokens()==1) {
									String pl=toker.nextToken();
									if (pl.charAt(0)=='?') {
										bytesPattern[k]=null;
									}
									else {
										bytesPattern[k]=new byte[1];
										bytesPattern[k][0]=(byte)(int)Integer.valueOf(pl,16);
									}
								}
								else {
									bytesPattern[k]=new byte[toker.countTokens()];
									int u=0;
									while (toker.hasMoreTokens()) {
										String par=toker.nextToken();
										bytesPattern[k][u++]=(byte)(int)Integer.valueOf(par,16);
									}
								}
								k++;
							}
							if (bankCopy!=null && column>=0) {
								bankCopy[0]=bank[0];
								bankCopy[1]=bankMap[column];
								bankCopy[2]=0;
								fit=match(bankCopy,bytesPattern,NORMAL,null);
								return fit;
							}
							else {
								fit=match(bank,bytesPattern,NORMAL,null);
								return fit;
							}
					}
				}
				lineNumber++;
			}
			return fit;
		}
		catch (IOException e) {
		}
		catch (Exception e) {
		}
		return fit;
	}

	/**
	 * Token 0 of every pattern is never compared, because token x is checked against bank[x-1].
	 */
	private int match(byte[] bank,byte[][] bytesPattern,int patternType,byte[] stages)
	{
		int fit=1;
		int bit=1;
		switch (patternType) {
			case NORMAL: // normal byte matches
				// if it cannot be found, it's false generally
				for (int x=1;x<bytesPattern.length;x++) {
					int subbit=0;
					if (bytesPattern[x]==null) {
						subbit|=1;
						continue;
					}
					for (int l=0;l<bytesPattern[x].length;l++)
						if (bytesPattern[x][l]==bank[x-1])
							subbit|=1;
					bit&=(subbit);
				}
				if (bit==0)
					fit=0;
				return fit;
			case PAIRED: // paired byte matches
				// a pair matches only if every non-null fragment matches at the same index
				int length=0; // taken from the first non-null token
				for (int x=1;x<bytesPattern.length;x++)
					if (bytesPattern[x]!=null) {
						length=bytesPattern[x].length;
						break;
					}
				// Column x forms one pair across the tokens, and null or shorter tokens count as
				// matching through the caught exceptions. Example: "?;01,02;10,20" against bank
				// bytes 02,20 gives 2. If every token after the first is '?', length stays 0 and
				// fit stays 1.
				for (int x=0;x<length;x++) { // bytes as constellation pairs
					int subbit=1;
					for (int y=1;y<bytesPattern.length;y++) { // different permutations of the constellations
						try {
							if (bytesPattern[y][x]==bank[y-1])
								subbit&=1; // match found
							else
								subbit&=0; // no match for this pair
						}
						catch (ArrayIndexOutOfBoundsException e) {
							subbit&=1;
						}
						catch (NullPointerException e) {
							subbit&=1;
						}
					}
					if (subbit!=0) {
						fit=x+1; // 1-based index of the matching pair
						break;
					}
					fit=0;
				}
				return fit;
			case SPECIAL: // byte matches restricted to certain stage tilesets
				for (int x=1;x<bytesPattern.length;x++) {
					int subbit=0;
					if (bytesPattern[x]==null) {
						subbit|=1;
						continue;
					}
					for (int l=0;l<bytesPattern[x].length;l++)
						if (bytesPattern[x][l]==bank[x-1])
							subbit|=1;
					bit&=(subbit);
				}
				bit&=1;
				int subbit=0;
				// The stage list is checked again here, on top of the same byte test as NORMAL.
				int tileset=Rom.stagesTileset[agave.getStageSelect().getSelectedIndex()];
				for (int x=0;x<stages.length;x++)
					if (tileset==stages[x])
						subbit|=1;
				bit&=subbit;
				if (bit==0)
					fit=0;
				return fit;
		}
		return fit;
	}
}
