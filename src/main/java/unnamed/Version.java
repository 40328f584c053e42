/*
 * Describes each symbol version by its symbol size, data size and error-correction block layout,
 * and finds the version matching a given symbol size. VERSIONS is built once from buildVersions
 * when the class is initialized, and getVersionForDimensions scans it. Each constructor call
 * derives totalCodewords from its ECBlocks, so table entries carry their totals from the start.
 * ECBlock and ECBlocks are plain value holders that the constructor reads.
 */
package unnamed;

import com.google.zxing.FormatException;

public final class Version
{
  /**
   * @see #buildVersions()
   */
  public static final Version[] VERSIONS = buildVersions();
  public final ECBlocks ecBlocks;
  public final int dataHeight;
  public final int dataWidth;
  public final int symbolHeight;
  public final int symbolWidth;
  /**
   * Data plus error-correction codewords over every block, fixed at construction.
   */
  public final int totalCodewords;
  public final int versionNumber;
  
  public Version(int versionNumber, int symbolWidth, int symbolHeight, int dataWidth, int dataHeight, ECBlocks ecBlocks)
  {
    this.versionNumber = versionNumber;
    this.symbolWidth = symbolWidth;
    this.symbolHeight = symbolHeight;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.ecBlocks = ecBlocks;
    // Each group adds count blocks of (data + error-correction) codewords; for version 1,
    // ECBlock(1, 3) with 5 gives 1 * (3 + 5) = 8.
    int ecCodewords = ecBlocks.getECCodewordsPerBlock();
    Version.ECBlock[] blockArray = ecBlocks.getECBlockArray();
    int index = 0;
    int total = 0;
    // With two groups, as in version 24, both are summed: 8 * (156 + 62) + 2 * (155 + 62) = 1744 +
    // 434 = 2178.
    while (index < blockArray.length)
    {
      Version.ECBlock block = blockArray[index];
      total += block.getCount() * (block.getDataCodewords() + ecCodewords);
      index += 1;
    }
    this.totalCodewords = total;
  }
  
  /**
   * Returns a new array on each call, ordered by version number; versions 1 to 24 are square, from
   * 10x10 to 144x144, and 25 to 30 have unequal width and height, such as 8x18. Only version 24
   * uses two block groups, every width and height is even, and no size repeats.
   */
  public static Version[] buildVersions()
  {
    return new Version[] { new Version(1, 10, 10, 8, 8, new ECBlocks(5, new Version.ECBlock(1, 3))), new Version(2, 12, 12, 10, 10, new ECBlocks(7, new Version.ECBlock(1, 5))), new Version(3, 14, 14, 12, 12, new ECBlocks(10, new Version.ECBlock(1, 8))), new Version(4, 16, 16, 14, 14, new ECBlocks(12, new Version.ECBlock(1, 12))), new Version(5, 18, 18, 16, 16, new ECBlocks(14, new Version.ECBlock(1, 18))), new Version(6, 20, 20, 18, 18, new ECBlocks(18, new Version.ECBlock(1, 22))), new Version(7, 22, 22, 20, 20, new ECBlocks(20, new Version.ECBlock(1, 30))), new Version(8, 24, 24, 22, 22, new ECBlocks(24, new Version.ECBlock(1, 36))), new Version(9, 26, 26, 24, 24, new ECBlocks(28, new Version.ECBlock(1, 44))), new Version(10, 32, 32, 14, 14, new ECBlocks(36, new Version.ECBlock(1, 62))), new Version(11, 36, 36, 16, 16, new ECBlocks(42, new Version.ECBlock(1, 86))), new Version(12, 40, 40, 18, 18, new ECBlocks(48, new Version.ECBlock(1, 114))), new Version(13, 44, 44, 20, 20, new ECBlocks(56, new Version.ECBlock(1, 144))), new Version(14, 48, 48, 22, 22, new ECBlocks(68, new Version.ECBlock(1, 174))), new Version(15, 52, 52, 24, 24, new ECBlocks(42, new Version.ECBlock(2, 102))), new Version(16, 64, 64, 14, 14, new ECBlocks(56, new Version.ECBlock(2, 140))), new Version(17, 72, 72, 16, 16, new ECBlocks(36, new Version.ECBlock(4, 92))), new Version(18, 80, 80, 18, 18, new ECBlocks(48, new Version.ECBlock(4, 114))), new Version(19, 88, 88, 20, 20, new ECBlocks(56, new Version.ECBlock(4, 144))), new Version(20, 96, 96, 22, 22, new ECBlocks(68, new Version.ECBlock(4, 174))), new Version(21, 104, 104, 24, 24, new ECBlocks(56, new Version.ECBlock(6, 136))), new Version(22, 120, 120, 18, 18, new ECBlocks(68, new Version.ECBlock(6, 175))), new Version(23, 132, 132, 20, 20, new ECBlocks(62, new Version.ECBlock(8, 163))), new Version(24, 144, 144, 22, 22, new ECBlocks(62, new Version.ECBlock(8, 156), new Version.ECBlock(2, 155))), new Version(25, 8, 18, 6, 16, new ECBlocks(7, new Version.ECBlock(1, 5))), new Version(26, 8, 32, 6, 14, new ECBlocks(11, new Version.ECBlock(1, 10))), new Version(27, 12, 26, 10, 24, new ECBlocks(14, new Version.ECBlock(1, 16))), new Version(28, 12, 36, 10, 16, new ECBlocks(18, new Version.ECBlock(1, 22))), new Version(29, 16, 36, 14, 16, new ECBlocks(24, new Version.ECBlock(1, 32))), new Version(30, 16, 48, 14, 22, new ECBlocks(28, new Version.ECBlock(1, 49))) };
  }
  
  /**
   * Returns the one version whose symbol size equals the arguments, or throws FormatException: 10,
   * 10 returns version 1, 11, 11 fails the parity check, and 12, 14 passes it but matches nothing.
   */
  public static Version getVersionForDimensions(int width, int height)
    throws FormatException
  {
    // Odd dimensions are rejected before the scan; since every table size is even, they could
    // never match anyway.
    if (((width & 0x1) != 0) || ((height & 0x1) != 0)) {
      throw FormatException.getFormatInstance();
    }
    Version[] versions = VERSIONS;
    int count = versions.length;
    int i = 0;
    while (i < count)
    {
      Version version = versions[i];
      // Width and height must both match, so 8x18 finds version 25 while 18x8 finds nothing.
      if ((version.symbolWidth == width) && (version.symbolHeight == height)) {
        return version;
      }
      i += 1;
    }
    throw FormatException.getFormatInstance();
  }
  
  public int getDataHeight()
  {
    return this.dataHeight;
  }
  
  public int getDataWidth()
  {
    return this.dataWidth;
  }
  
  public ECBlocks getECBlocks()
  {
    return this.ecBlocks;
  }
  
  public int getSymbolHeight()
  {
    return this.symbolHeight;
  }
  
  public int getSymbolWidth()
  {
    return this.symbolWidth;
  }
  
  public int getTotalCodewords()
    {
        return totalCodewords;
    }

  public int getVersionNumber()
  {
    return this.versionNumber;
  }
  
  public String toString()
  {
    return String.valueOf(this.versionNumber);
  }
  
  /**
   * A number of blocks that share the same count of data codewords.
   */
  public static final class ECBlock
  {
    /**
     * Number of blocks in this group, each holding dataCodewords data codewords.
     */
    public final int count;
    public final int dataCodewords;
    
    public ECBlock(int count, int dataCodewords)
    {
      this.count = count;
      this.dataCodewords = dataCodewords;
    }
    
    public int getCount()
    {
      return this.count;
    }
    
    public int getDataCodewords()
    {
      return this.dataCodewords;
    }
  }
  
  /**
   * The error-correction codewords per block and the block groups of one version.
   */
  public static final class ECBlocks
  {
    public final int ecCodewordsPerBlock;
    public final Version.ECBlock[] ecBlocks;
    
    /**
     * Single-group layout, used by every version except 24.
     */
    public ECBlocks(int ecCodewordsPerBlock, Version.ECBlock block)
    {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.ecBlocks = new Version.ECBlock[] { block };
    }
    
    public ECBlocks(int ecCodewordsPerBlock, Version.ECBlock firstBlock, Version.ECBlock secondBlock)
    {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.ecBlocks = new Version.ECBlock[] { firstBlock, secondBlock };
    }
    
    /**
     * Returns the stored array itself, so replacing its elements changes this object.
     */
    public Version.ECBlock[] getECBlockArray()
    {
      return this.ecBlocks;
    }
    
    public int getECCodewordsPerBlock()
    {
      return this.ecCodewordsPerBlock;
    }
  }
}
