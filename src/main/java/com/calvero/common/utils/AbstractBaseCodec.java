/*
 * Defines the shared frame for block-based byte codecs such as Base64. Subclasses supply
 * isValidByte, encodeChunk and decodeChunk, which write their output into a CodecContext. The
 * context's buffer, read position and write position carry all per-call state, so a codec instance
 * holds only its fixed settings. The one-shot encode and decode methods create a fresh context and
 * call the chunk method twice: first with the data, then with length EOF to flush. They then drain
 * the buffer through readFromBuffer.
 */
package com.calvero.common.utils;

/**
 * 基础编码（Base）抽象类，定义编码器/解码器的通用流式处理骨架。
 */
public abstract class AbstractBaseCodec
{
    /** 行分隔符的长度 */
    public final int lineSeparatorLength;

    /** 单元的字节数 */
    public final int unitBytes;

    /** 编码单元的长度 */
    public final int encodedUnitLength;

    /**
     * Characters per output line, or 0 when output is not split into lines; when non-zero the
     * constructor makes it a whole multiple of encodedUnitLength.
     */
    public final int lineLength;

    /**
     * Padding byte given to the constructor; containsValidSymbol accepts it as a valid symbol
     * alongside whatever isValidByte accepts.
     */
    public final byte pad;

    /** 默认填充字节 '=' */
    public final byte defaultPad;

    public static final byte PAD_BYTE = '=';
    
    /** 无可用数据时的返回值 */
    public static final int    EOF                       = -1;

    /** 最大行长度 */
    public static final int       MAX_LINE_LENGTH           = 76;

    public static final int       ENCODED_BLOCK_BYTES       = 64;

    public static final int       MIN_CHUNK_SIZE            = 2;

    /** 缓冲大小为 8K */
    public static final int DEFAULT_BUFFER_SIZE       = 8 * 1024;

    /** 字节掩码 0xff */
    public static final int MASK_BYTE                 = 0xff;

    /**
     * 使用默认填充字节 '=' 构造编解码器。
     */
    public AbstractBaseCodec(int unitBytes, int encodedUnitLength, int lineLength, int lineSeparatorLength)
    {
        this(unitBytes, encodedUnitLength, lineLength, lineSeparatorLength, PAD_BYTE);
    }

    /**
     * 使用指定填充字节构造编解码器。
     */
    public AbstractBaseCodec(int unitBytes, int encodedUnitLength, int lineLength, int lineSeparatorLength, byte pad)
    {
        // defaultPad is always '=' whatever pad is passed, so defaultPad and pad can differ.
        this.defaultPad = PAD_BYTE;
        this.unitBytes = unitBytes;
        this.encodedUnitLength = encodedUnitLength;
        // 仅当行长度和行分隔符长度都大于0时分行，行长度取编码单元长度的整数倍
        boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
        // Rounds down to whole encoded units: with encodedUnitLength 4, a lineLength of 76 stays
        // 76 and 75 becomes 72; a zero or negative separator length gives 0, turning line
        // splitting off.
        this.lineLength = useChunking ? (lineLength / encodedUnitLength * encodedUnitLength) : 0;
        this.lineSeparatorLength = lineSeparatorLength;
        this.pad = pad;
    }

    /**
     * 编码单元存储的上下文
     */
    public static class CodecContext
    {
        /** 用于编码的缓冲 */
        public byte[] buffer;

        /** 可读取位置 */
        public int readPos;

        /** 可写入位置 */
        public int writePos;

        public int carry;

        public int lastIndex;

        public int modCount;

        /** 是否已到达输入结尾 */
        public boolean eof;

        public long totalRead;
    }

    /**
     * 检查字节数组是否含有填充字节或有效字符。
     *
     * @param data 需要验证的 byte[] 数组
     * @return 若 byte[] 中含有填充字节或有效字符则返回真
     */
    public boolean containsValidSymbol(final byte[] data)
    {
        // Both null and an empty array give false, since the loop never finds a byte to accept.
        if (data == null)
            return false;

        for (byte octet : data)
            if (pad == octet || isValidByte(octet))
                return true;

        return false;
    }

    /**
     * 判断字节是否为有效的编码字符
     *
     * @param value 字节
     * @return 若有效则返回真
     */
    public abstract boolean isValidByte(byte value);

    /**
     * 编码字节数组，length 为 EOF 时表示输入结束
     *
     * @param source 输入数据
     * @param pos 起始位置
     * @param length 数据长度
     * @param ctx 编码上下文
     */
    public abstract void encodeChunk(byte[] source, int pos, int length, CodecContext ctx);

    /**
     * 解码字节数组，length 为 EOF 时表示输入结束
     *
     * @param source 输入数据
     * @param pos 起始位置
     * @param length 数据长度
     * @param ctx 解码上下文
     */
    public abstract void decodeChunk(byte[] source, int pos, int length, CodecContext ctx);

    /**
     * 返回默认缓冲尺寸
     *
     * @return 默认缓冲尺寸
     */
    public int getDefaultBufferSize()
    {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * 增加缓冲尺寸<br>
     * 将缓冲扩充至 2*length
     */
    public final byte[] growBuffer(CodecContext ctx)
    {
        // The first call allocates the default size and resets both positions to 0. Later calls
        // keep the positions and only enlarge the array.
        if (null == ctx.buffer)
        {
            ctx.buffer = new byte[this.getDefaultBufferSize()];
            ctx.writePos = 0;
            ctx.readPos = 0;
        }
        else
        {
            // Doubles the array once and copies the whole old content, so unread data between
            // readPos and writePos stays at the same indexes.
            byte[] oldBuffer = ctx.buffer;
            ctx.buffer = new byte[oldBuffer.length * 2];
            System.arraycopy(oldBuffer, 0, ctx.buffer, 0, oldBuffer.length);
        }

        return ctx.buffer;
    }

    /**
     * 确保缓冲分配了足够的空间能够容纳额外数据
     *
     * @param size 缓冲大小
     * @return 返回扩容后的缓冲
     */
    public byte[] ensureBufferCapacity(int size, CodecContext ctx)
    {
        byte[] buffer = ctx.buffer;
        // A missing buffer, or one that cannot take size more bytes after writePos, triggers
        // growBuffer. That grows by a single doubling, or makes the first default allocation, and
        // returns the new array.
        if (buffer == null || buffer.length < (ctx.writePos + size))
            return growBuffer(ctx);

        return buffer;
    }

    /**
     * 返回此编解码器是否带有缓冲
     *
     * @return 返回缓冲是否存在
     */
    public boolean hasBuffer(CodecContext ctx)
    {
        return ctx.buffer != null;
    }

    /**
     * 返回缓冲中可用的 bytes
     *
     * @return 缓冲中可用的 bytes
     */
    public int available(CodecContext ctx)
    {
        // Counts only bytes written but not yet read; gives 0 once readFromBuffer has released the
        // buffer.
        if (ctx.buffer != null)
            return ctx.writePos - ctx.readPos;

        return 0;
    }

    /**
     * 编码字节
     *
     * @param arrayOctet 需要编码的字节数据
     * @return 编码后的数据，如果输入为 null 或为空将原样返回
     */
    public byte[] encode(byte[] arrayOctet)
    {
        if (arrayOctet == null || arrayOctet.length == 0)
            return arrayOctet;

        // A fresh context per call keeps concurrent encode calls on the same codec from sharing
        // buffers or positions.
        CodecContext ctx = new CodecContext();
        this.encodeChunk(arrayOctet, 0, arrayOctet.length, ctx);
        // The second call, with length EOF, lets the subclass flush a partial final unit, adding
        // padding and any line ending.
        this.encodeChunk(arrayOctet, 0, EOF, ctx);
        // writePos equals the whole output length here because nothing has been read from this new
        // context yet.
        byte[] buffer = new byte[ctx.writePos];
        readFromBuffer(buffer, 0, buffer.length, ctx);
        return buffer;
    }

    /**
     * 解码字节
     *
     * @param arrayOctet 需要解码的字节的数据
     * @return 解码后的字节的数据，如果输入为 null 或为空将原样返回
     */
    public byte[] decode(byte[] arrayOctet)
    {
        if (arrayOctet == null || arrayOctet.length == 0)
            return arrayOctet;

        CodecContext ctx = new CodecContext();
        this.decodeChunk(arrayOctet, 0, arrayOctet.length, ctx);
        this.decodeChunk(arrayOctet, 0, EOF, ctx);
        // Sized as writePos minus readPos, which is exactly what available reports for this
        // context.
        byte[] buffer = new byte[ctx.writePos - ctx.readPos];
        readFromBuffer(buffer, 0, buffer.length, ctx);
        return buffer;
    }

    /**
     * 从缓冲获取 byte[] 数据
     * 
     * @param dest 输出数据至此
     * @param offset 指定从哪里开始
     * @param length 期望提取的最大字节数
     * @return 返回真正提取的字节数，如果没有缓冲且已结束则返回 EOF
     */
    public int readFromBuffer(final byte[] dest, final int offset, final int length, CodecContext ctx)
    {
        if (ctx.buffer != null)
        {
            // Copies at most length bytes. Asking for more than is available returns only what the
            // buffer holds.
            int bytes = Math.min(available(ctx), length);
            System.arraycopy(ctx.buffer, ctx.readPos, dest, offset, bytes);
            ctx.readPos += bytes;
            if (ctx.readPos >= ctx.writePos)
            {
                // Once everything written has been read, the buffer is dropped. hasBuffer then
                // reports false, and the next growBuffer starts a fresh array at positions 0.
                ctx.buffer = null;
            }
            return bytes;
        }
        // With no buffer, EOF is returned only after the context's eof flag is set; before that
        // the result is 0, meaning nothing is ready yet.
        return ctx.eof ? EOF : 0;
    }

    /**
     * 估算编码后数据的长度（含行分隔符）
     */
    public long estimateEncodedLength(final byte[] baseNData)
    {
        // Rounds the input up to whole units and then adds one separator per started line. With
        // unitBytes 3, encodedUnitLength 4, lineLength 76 and separator length 2, 100 bytes give
        // 34 units, or 136 characters. That spans 2 lines, so the estimate is 136 + 4 = 140.
        long len = ((baseNData.length + unitBytes - 1) / unitBytes) * encodedUnitLength;

        if (this.lineLength > 0)
            len += ((len + lineLength - 1) / lineLength) * this.lineSeparatorLength;

        return len;
    }
}
