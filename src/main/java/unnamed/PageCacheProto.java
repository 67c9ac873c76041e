/*
 * Defines five message classes that read and write themselves in the protobuf wire format through
 * CodedInputReader and CodedOutputWriter; CacheSettings holds the other four as nested or repeated
 * sub-messages. Every class follows the same cycle: the constructor calls clear to set defaults,
 * mergeFrom loops over tags and assigns the matching fields, writeTo emits only fields that differ
 * from their clear defaults, and computeSerializedSize adds up those same fields under the same
 * conditions, so the two must stay in step. Tags a switch does not handle go to parseUnknownField
 * in the shared base class. equals and hashCode both include unknownFields and treat null and
 * empty alike. copy, clone and copyMessage all lead to a per-class deepCopy or duplicate method.
 */
package unnamed;

import java.util.Arrays;

public interface PageCacheProto
{
	/**
	 * Holds three fields: version as field 1 (varint), and name and title as fields 2 and 3
	 * (length-delimited strings).
	 */
	final class PageMeta extends AbstractMessage implements Cloneable
	{
		public int version;
		public String name;
		public String title;

		public PageMeta()
		{
			clear();
		}

		/**
		 * These defaults are exactly the values writeTo skips, so a freshly cleared instance
		 * contributes no known fields to the output. Returning this lets a caller chain clear with
		 * further calls.
		 */
		public PageMeta clear()
		{
			version = 0;
			name = "";
			title = "";

			unknownFields = null;
			cachedSize = -1;

			return this;
		}

		public PageMeta mergeFrom(CodedInputReader input)
		{
			// Each tag is the field number shifted left by three bits, ORed with the wire type.
			// For example, 18 = 2<<3|2 is field 2, length-delimited. Fields present in the input
			// overwrite the current values and absent ones keep them, so merging into an instance
			// that was not cleared layers the new values over the old.
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					// No valid field uses number 0, so a zero tag is taken as the end of this
					// message's input.
					case 0:
						// done
						return this;

					case 8:
						version = input.readInt32();
						break;

					case 18:
						name = input.readString();
						break;

					case 26:
						title = input.readString();
						break;

					default:
					{
						// When the base class reports that it cannot go past this tag, parsing
						// stops and returns the fields read so far.
						if (!super.parseUnknownField(input, tag))
						{
							// done
							return this;
						}
					}
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputWriter output)
			throws CodedOutputWriter.OutputException
		{
			// Fields are written in field-number order. A zero or empty value is left out because
			// reading it back would yield the same default that clear sets. A null string is also
			// left out rather than dereferenced.
			if (this.version != 0)
				output.writeInt32(1, this.version);

			if (this.name != null && !this.name.equals(""))
				output.writeString(2, this.name);

			if (this.title != null && !this.title.equals(""))
				output.writeString(3, this.title);

			// The base class writes last, so anything it emits follows the known fields in the
			// output.
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			// Starts from the base class's share, then adds one term per field under the same
			// condition writeTo uses. A field counted here but not written, or the reverse, would
			// make the computed size disagree with the bytes produced.
			int size = super.computeSerializedSize();

			if (this.version != 0)
				size += CodedOutputWriter.computeInt32Size(1, this.version);

			if (this.name != null && !this.name.equals(""))
				size += CodedOutputWriter.computeStringSize(2, this.name);

			if (this.title != null && !this.title.equals(""))
				size += CodedOutputWriter.computeStringSize(3, this.title);

			return size;
		}

		@Override
		public MessageLite mergeMessage(CodedInputReader input)
		{
			return mergeFrom(input);
		}

		@Override
		public AbstractMessage copyMessage()
		{
			// copyMessage, copy and clone form a chain that ends in deepCopy. deepCopy calls the
			// base class's copyMessage through super, not this override, so the chain does not
			// loop.
			return (PageMeta) copy();
		}

		@Override
		public Object clone()
		{
			return deepCopy();
		}

		@Override
		public MessageLite copy()
		{
			return (PageMeta) clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			// Compares fields in declaration order, with null-aware checks on strings. The first
			// difference returns false.
			if (obj == this)
				return true;

			if (obj == null || !(obj instanceof PageMeta))
				return false;

			PageMeta other = (PageMeta) obj;

			if (this.version != other.version)
				return false;

			if (this.name == null)
			{
				if (other.name != null)
					return false;
			}
			else if (!this.name.equals(other.name))
				return false;

			if (this.title == null)
			{
				if (other.title != null)
					return false;
			}
			else if (!this.title.equals(other.title))
				return false;

			// Two messages with no unknown fields, whether null or empty, count as equal here.
			// Otherwise this side must hold a non-empty set equal to the other's.
			if ((this.unknownFields == null || this.unknownFields.isEmpty()) &&
				(other.unknownFields == null || other.unknownFields.isEmpty()))
			{
				return true;
			}

			return this.unknownFields != null && !this.unknownFields.isEmpty() &&
				this.unknownFields.equals(other.unknownFields);
		}

		public PageMeta deepCopy()
		{
			try
			{
				// PageMeta has only int and String fields, so no nested object needs its own copy
				// after the base copy.
				PageMeta clone = (PageMeta) super.copyMessage();

				return clone;
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int hashCode()
		{
			// The seed 527 is 17*31. Mixing in the class name keeps instances of different message
			// classes with equal field values from hashing alike. Each field is then folded in
			// with a factor of 31.
			int hash = 527 + getClass().getName().hashCode();

			hash = 31 * hash + this.version;

			hash = 31 * hash + (this.name == null ? 0 : this.name.hashCode());

			hash = 31 * hash + (this.title == null ? 0 : this.title.hashCode());

			hash = 31 * hash + (unknownFields != null && !unknownFields.isEmpty() ? unknownFields.hashCode() : 0);

			return hash;
		}
	}

	/**
	 * Holds data as field 1 (bytes), chunks as repeated field 2 (bytes), last as field 3 (bool)
	 * and contentType as field 4 (string). Declaration order differs from field-number order, and
	 * writeTo follows the field numbers.
	 */
	final class PageData extends AbstractMessage implements Cloneable
	{
		public byte[] data;
		public String contentType;
		public byte[][] chunks;
		public boolean last;

		public PageData()
		{
			clear();
		}

		public PageData clear()
		{
			// writeTo compares data by content with Arrays.equals, so any zero-length array is
			// skipped, not only this shared instance.
			data = ProtoUtil.EMPTY_BYTES;
			contentType = "";
			chunks = ProtoUtil.EMPTY_BYTES_2D;
			last = false;

			unknownFields = null;
			cachedSize = -1;

			return this;
		}

		public PageData mergeFrom(CodedInputReader input)
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						// done
						return this;

					case 10:
						data = input.readBytes();
						break;

					case 18:
					{
						// The helper's result is used as the number of consecutive tag-18 entries
						// starting here. New chunks are appended after the existing ones. Example:
						// with 2 existing chunks and 3 incoming, newArray has length 5. The loop
						// reads indices 2 and 3, each followed by readTag to consume the next
						// tag-18. Index 4 is read without a following readTag, so the outer loop's
						// readTag sees the next field.
						int arrayLength = ProtoUtil.getRepeatedFieldArrayLength(input, 18);
						int i = chunks == null ? 0 : chunks.length;

						byte[][] newArray = new byte[arrayLength + i][];

						if (i != 0)
							System.arraycopy(chunks, 0, newArray, 0, i);

						for (; i < newArray.length - 1; i++)
						{
							newArray[i] = input.readBytes();

							// The returned tag is not checked; the loop relies on the helper's
							// count to know that the next tag is another tag-18.
							input.readTag();
						}

						// for the last one, we don't need to read the next tag
						newArray[i] = input.readBytes();
						chunks = newArray;
					}
					break;

					case 24:
						last = input.readBool();
						break;

					case 34:
						contentType = input.readString();
						break;

					default:
					{
						if (!super.parseUnknownField(input, tag))
						{
							// done
							return this;
						}
					}
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputWriter output)
			throws CodedOutputWriter.OutputException
		{
			// A zero-length data array is omitted, matching the value clear restores on read.
			if (!Arrays.equals(this.data, ProtoUtil.EMPTY_BYTES))
				output.writeBytes(1, this.data);

			if (this.chunks != null && this.chunks.length > 0)
			{
				for (int i = 0; i < this.chunks.length; i++)
				{
					byte[] element = this.chunks[i];

					// Null elements are skipped, so a null slot in chunks is gone after a write
					// and read round trip.
					if (element != null)
						output.writeBytes(2, element);
				}
			}

			// last is written only when true, since false is its default.
			if (this.last)
				output.writeBool(3, this.last);

			if (this.contentType != null && !this.contentType.equals(""))
				output.writeString(4, this.contentType);

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();

			if (!Arrays.equals(this.data, ProtoUtil.EMPTY_BYTES))
				size += CodedOutputWriter.computeBytesSize(1, this.data);

			if (this.chunks != null && this.chunks.length > 0)
			{
				// Each non-null chunk costs its length prefix plus its bytes, with no tag, plus
				// one tag byte, because field 2's tag 18 fits in one varint byte. Example: chunks
				// of 3 and 5 bytes give (1+3)+(1+5)=10, plus 2 tag bytes, for 12 in total.
				int dataSize = 0;
				int dataCount = 0;

				for (int i = 0; i < this.chunks.length; i++)
				{
					byte[] element = this.chunks[i];

					if (element != null)
					{
						dataCount++;
						dataSize += CodedOutputWriter.computeByteArraySizeNoTag(element);
					}
				}

				size += dataSize;

				// Only non-null elements are counted, matching the null skip in writeTo.
				size += 1 * dataCount;
			}

			if (this.last)
				size += CodedOutputWriter.computeBoolSize(3, this.last);

			if (this.contentType != null && !this.contentType.equals(""))
				size += CodedOutputWriter.computeStringSize(4, this.contentType);

			return size;
		}

		@Override
		public MessageLite mergeMessage(CodedInputReader input)
		{
			return mergeFrom(input);
		}

		@Override
		public AbstractMessage copyMessage()
		{
			return (PageData) copy();
		}

		@Override
		public Object clone()
		{
			return deepCopy();
		}

		@Override
		public MessageLite copy()
		{
			return (PageData) clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (obj == null || !(obj instanceof PageData))
				return false;

			PageData other = (PageData) obj;

			if (!Arrays.equals(this.data, other.data))
				return false;

			if (this.contentType == null)
			{
				if (other.contentType != null)
					return false;
			}
			else if (!this.contentType.equals(other.contentType))
				return false;

			if (!ArrayUtil.equals(this.chunks, other.chunks))
				return false;

			if (this.last != other.last)
				return false;

			if ((this.unknownFields == null || this.unknownFields.isEmpty()) &&
				(other.unknownFields == null || other.unknownFields.isEmpty()))
			{
				return true;
			}

			return this.unknownFields != null && !this.unknownFields.isEmpty() &&
				this.unknownFields.equals(other.unknownFields);
		}

		public PageData deepCopy()
		{
			try
			{
				PageData clone = (PageData) super.copyMessage();

				// Replaces the chunks reference from the base copy with a clone of the outer
				// array. Cloning a byte[][] copies the element references, not the byte arrays
				// they point to.
				if (this.chunks != null && this.chunks.length > 0)
					clone.chunks = this.chunks.clone();

				return clone;
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int hashCode()
		{
			int hash = 527 + getClass().getName().hashCode();

			hash = 31 * hash + Arrays.hashCode(this.data);

			hash = 31 * hash + (this.contentType == null ? 0 : this.contentType.hashCode());

			hash = 31 * hash + ArrayUtil.hashCode(this.chunks);

			// 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
			hash = 31 * hash + (this.last ? 1231 : 1237);

			hash = 31 * hash + (unknownFields != null && !unknownFields.isEmpty() ? unknownFields.hashCode() : 0);

			return hash;
		}
	}

	/**
	 * Holds two int codes: kind as field 1 and level as field 2, both read only when the value is
	 * in an accepted set.
	 */
	final class PageStatus extends AbstractMessage implements Cloneable
	{
		public int kind;
		public int level;

		public PageStatus()
		{
			clear();
		}

		public PageStatus clear()
		{
			// kind defaults to -1, not 0, and writeTo skips -1. A kind of 0 is therefore written
			// explicitly, while -1 never appears on the wire.
			this.kind = -1;
			this.level = 0;

			unknownFields = null;
			cachedSize = -1;

			return this;
		}

		public PageStatus mergeFrom(CodedInputReader input)
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						// done
						return this;

					case 8:
					{
						// values outside the known range are ignored
						int value = input.readInt32();
						switch (value)
						{
							case -1:
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
								kind = value;
								break;
						}
					}
					break;

					case 16:
					{
						// The accepted set for level is 0 through 16 plus 100. A value such as 50
						// is read and discarded the same way.
						int value = input.readInt32();
						switch (value)
						{
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 100:
								level = value;
								break;
						}
					}
					break;

					default:
					{
						if (!super.parseUnknownField(input, tag))
						{
							// done
							return this;
						}
					}
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputWriter output)
			throws CodedOutputWriter.OutputException
		{
			// The skip values here must match the clear defaults, or a default value would be
			// written and then read back unchanged for no purpose.
			if (this.kind != -1)
				output.writeInt32(1, this.kind);

			if (this.level != 0)
				output.writeInt32(2, this.level);

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();

			if (this.kind != -1)
				size += CodedOutputWriter.computeInt32Size(1, this.kind);

			if (this.level != 0)
				size += CodedOutputWriter.computeInt32Size(2, this.level);

			return size;
		}

		@Override
		public MessageLite mergeMessage(CodedInputReader input)
		{
			return mergeFrom(input);
		}

		@Override
		public AbstractMessage copyMessage()
		{
			return (PageStatus) copy();
		}

		@Override
		public Object clone()
		{
			return deepCopy();
		}

		@Override
		public MessageLite copy()
		{
			return (PageStatus) clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (obj == null || !(obj instanceof PageStatus))
				return false;

			PageStatus other = (PageStatus) obj;

			if (this.kind != other.kind)
				return false;

			if (this.level != other.level)
				return false;

			if ((this.unknownFields == null || this.unknownFields.isEmpty()) &&
				(other.unknownFields == null || other.unknownFields.isEmpty()))
			{
				return true;
			}

			return this.unknownFields != null && !this.unknownFields.isEmpty() &&
				this.unknownFields.equals(other.unknownFields);
		}

		public PageStatus deepCopy()
		{
			try
			{
				PageStatus clone = (PageStatus) super.copyMessage();

				return clone;
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int hashCode()
		{
			int hash = 527 + getClass().getName().hashCode();

			hash = 31 * hash + this.kind;

			hash = 31 * hash + this.level;

			hash = 31 * hash + (unknownFields != null && !unknownFields.isEmpty() ? unknownFields.hashCode() : 0);

			return hash;
		}
	}

	/**
	 * Holds 22 fields with numbers 1 through 24; numbers 5 and 7 are not handled here, so tags for
	 * them go to parseUnknownField. Sub-messages index, policy and stats and the repeated entries
	 * use the other four classes.
	 */
	final class CacheSettings extends AbstractMessage implements Cloneable
	{
		public long createdAt;
		public long lastAccess;
		public long expiresAt;
		public String label;
		public int maxEntries;
		public int ttl;
		public boolean compressed;
		public Header[] entries;
		public byte[] checksum;
		public PageMeta index;
		public byte[] payload;
		public String mimeType;
		public String host;
		public String path;
		public long timeoutMillis;
		public PageData policy;
		public byte[] digest;
		public String etag;
		public int mode;
		public int[] pageIds;
		public long modified;
		public PageStatus stats;

		public CacheSettings()
		{
			clear();
		}

		public CacheSettings clear()
		{
			createdAt = 0;
			lastAccess = 0;
			expiresAt = 0;
			label = "";
			maxEntries = 0;
			ttl = 0;
			compressed = false;
			entries = Header.emptyArray();
			checksum = ProtoUtil.EMPTY_BYTES;
			// Sub-messages start as null. mergeFrom creates them only when their tag appears, and
			// writeTo omits them while they are null.
			index = null;
			payload = ProtoUtil.EMPTY_BYTES;
			mimeType = "";
			host = "";
			path = "";
			// timeoutMillis is the only scalar with a non-zero default. writeTo and
			// computeSerializedSize compare against the same 180000L literal, so all three places
			// must change together.
			timeoutMillis = 180000L;
			policy = null;
			digest = ProtoUtil.EMPTY_BYTES;
			etag = "";
			mode = 0;
			pageIds = ProtoUtil.EMPTY_INTS;
			modified = 0;
			stats = null;

			unknownFields = null;
			cachedSize = -1;

			return this;
		}

		public CacheSettings mergeFrom(CodedInputReader input)
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						// done
						return this;

					case 8:
						createdAt = input.readInt64();
						break;

					case 18:
						label = input.readString();
						break;

					case 26:
					{
						// Repeated field 3 (tag 26 = 3<<3|2) is appended to the existing entries
						// in the same way as PageData.chunks. Each element is a new Header filled
						// by readMessage.
						int arrayLength = ProtoUtil.getRepeatedFieldArrayLength(input, 26);
						int i = entries == null ? 0 : entries.length;

						Header[] newArray = new Header[arrayLength + i];

						if (i != 0)
							System.arraycopy(entries, 0, newArray, 0, i);

						for (; i < newArray.length - 1; i++)
						{
							newArray[i] = new Header();

							input.readMessage(newArray[i]);

							input.readTag();
						}

						// for the last one, we don't need to read the next tag
						newArray[i] = new Header();

						input.readMessage(newArray[i]);
						entries = newArray;
					}
					break;

					case 34:
						checksum = input.readBytes();
						break;

					case 50:
						payload = input.readBytes();
						break;

					case 66:
						mimeType = input.readString();
						break;

					case 74:
					{
						if (index == null)
							index = new PageMeta();

						input.readMessage(index);
					}
					break;

					case 80:
						compressed = input.readBool();
						break;

					case 88:
						maxEntries = input.readInt32();
						break;

					case 96:
						ttl = input.readInt32();
						break;

					case 106:
						host = input.readString();
						break;

					case 114:
						path = input.readString();
						break;

					// Tag 121 = 15<<3|1 is the 64-bit fixed wire type, so the value always takes 8
					// bytes instead of a varint.
					case 121:
						timeoutMillis = input.readFixed64();
						break;

					case 130:
					{
						// Tag 130 = 16<<3|2 is the first tag here that needs two varint bytes.
						// policy merges like index.
						if (policy == null)
							policy = new PageData();

						input.readMessage(policy);
					}
					break;

					case 136:
						lastAccess = input.readInt64();
						break;

					case 146:
						digest = input.readBytes();
						break;

					case 152:
					{
						// values outside the known range are ignored
						int value = input.readInt32();
						// Only 0, 1 and 2 are accepted for mode. Other values are dropped and the
						// field keeps its previous value.
						switch (value)
						{
							case 0:
							case 1:
							case 2:
								mode = value;
								break;
						}
					}
					break;

					// Tag 160 = 20<<3|0 is the unpacked form of pageIds, with one varint per tag.
					// It appends to the array exactly as the chunks case does.
					case 160:
					{
						int arrayLength = ProtoUtil.getRepeatedFieldArrayLength(input, 160);
						int i = pageIds == null ? 0 : pageIds.length;

						int[] newArray = new int[arrayLength + i];

						if (i != 0)
							System.arraycopy(pageIds, 0, newArray, 0, i);

						for (; i < newArray.length - 1; i++)
						{
							newArray[i] = input.readInt32();

							input.readTag();
						}

						// for the last one, we don't need to read the next tag
						newArray[i] = input.readInt32();
						pageIds = newArray;
					}
					break;

					case 162:
					{
						// packed encoding: count the values first, then rewind and read them
						int length = input.readRawVarint32();
						// pushLimit restricts reads to the packed block; the returned outer limit
						// is restored by popLimit at the end.
						int limit = input.pushLimit(length);
						int startPos = input.getPosition();
						int arrayLength = 0;

						while (input.getBytesUntilLimit() > 0)
						{
							input.readInt32();

							arrayLength++;
						}

						// Rewinding to startPos lets the second pass read the same values into the
						// new array.
						input.rewind(startPos);

						int i = pageIds == null ? 0 : pageIds.length;

						int[] newArray = new int[arrayLength + i];

						if (i != 0)
							System.arraycopy(pageIds, 0, newArray, 0, i);

						// This loop reads through the full length with no readTag between values,
						// because packed values sit back to back.
						for (; i < newArray.length; i++)
						{
							newArray[i] = input.readInt32();
						}

						pageIds = newArray;
						// popLimit must run after both passes so that reading resumes under the
						// outer message's limit.
						input.popLimit(limit);
					}
					break;

					case 168:
						expiresAt = input.readInt64();
						break;

					case 176:
						modified = input.readInt64();
						break;

					case 186:
					{
						if (stats == null)
							stats = new PageStatus();

						input.readMessage(stats);
					}
					break;

					case 194:
						etag = input.readString();
						break;

					default:
					{
						if (!super.parseUnknownField(input, tag))
						{
							// done
							return this;
						}
					}
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputWriter output)
			throws CodedOutputWriter.OutputException
		{
			if (this.createdAt != 0)
				output.writeInt64(1, this.createdAt);

			if (this.label != null && !this.label.equals(""))
				output.writeString(2, this.label);

			if (this.entries != null && this.entries.length > 0)
			{
				for (int i = 0; i < this.entries.length; i++)
				{
					Header element = this.entries[i];

					if (element != null)
						output.writeMessage(3, element);
				}
			}

			if (!Arrays.equals(this.checksum, ProtoUtil.EMPTY_BYTES))
				output.writeBytes(4, this.checksum);

			if (!Arrays.equals(this.payload, ProtoUtil.EMPTY_BYTES))
				output.writeBytes(6, this.payload);

			if (this.mimeType != null && !this.mimeType.equals(""))
				output.writeString(8, this.mimeType);

			if (this.index != null)
				output.writeMessage(9, this.index);

			if (this.compressed)
				output.writeBool(10, this.compressed);

			if (this.maxEntries != 0)
				output.writeInt32(11, this.maxEntries);

			if (this.ttl != 0)
				output.writeInt32(12, this.ttl);

			if (this.host != null && !this.host.equals(""))
				output.writeString(13, this.host);

			if (this.path != null && !this.path.equals(""))
				output.writeString(14, this.path);

			if (this.timeoutMillis != 180000L)
				output.writeFixed64(15, this.timeoutMillis);

			if (this.policy != null)
				output.writeMessage(16, this.policy);

			if (this.lastAccess != 0)
				output.writeInt64(17, this.lastAccess);

			if (!Arrays.equals(this.digest, ProtoUtil.EMPTY_BYTES))
				output.writeBytes(18, this.digest);

			if (this.mode != 0)
				output.writeInt32(19, this.mode);

			if (this.pageIds != null && this.pageIds.length > 0)
			{
				for (int i = 0; i < this.pageIds.length; i++)
				{
					// pageIds is always written unpacked, one tag-160 per value, even if it was
					// read in the packed form.
					output.writeInt32(20, this.pageIds[i]);
				}
			}

			if (this.expiresAt != 0)
				output.writeInt64(21, this.expiresAt);

			if (this.modified != 0)
				output.writeInt64(22, this.modified);

			if (this.stats != null)
				output.writeMessage(23, this.stats);

			if (this.etag != null && !this.etag.equals(""))
				output.writeString(24, this.etag);

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();

			if (this.createdAt != 0)
				size += CodedOutputWriter.computeInt64Size(1, this.createdAt);

			if (this.label != null && !this.label.equals(""))
				size += CodedOutputWriter.computeStringSize(2, this.label);

			if (this.entries != null && this.entries.length > 0)
			{
				for (int i = 0; i < this.entries.length; i++)
				{
					Header element = this.entries[i];

					if (element != null)
						size += CodedOutputWriter.computeMessageSize(3, element);
				}
			}

			if (!Arrays.equals(this.checksum, ProtoUtil.EMPTY_BYTES))
				size += CodedOutputWriter.computeBytesSize(4, this.checksum);

			if (!Arrays.equals(this.payload, ProtoUtil.EMPTY_BYTES))
				size += CodedOutputWriter.computeBytesSize(6, this.payload);

			if (this.mimeType != null && !this.mimeType.equals(""))
				size += CodedOutputWriter.computeStringSize(8, this.mimeType);

			if (this.index != null)
				size += CodedOutputWriter.computeMessageSize(9, this.index);

			if (this.compressed)
				size += CodedOutputWriter.computeBoolSize(10, this.compressed);

			if (this.maxEntries != 0)
				size += CodedOutputWriter.computeInt32Size(11, this.maxEntries);

			if (this.ttl != 0)
				size += CodedOutputWriter.computeInt32Size(12, this.ttl);

			if (this.host != null && !this.host.equals(""))
				size += CodedOutputWriter.computeStringSize(13, this.host);

			if (this.path != null && !this.path.equals(""))
				size += CodedOutputWriter.computeStringSize(14, this.path);

			if (this.timeoutMillis != 180000L)
				size += CodedOutputWriter.computeFixed64Size(15, this.timeoutMillis);

			if (this.policy != null)
				size += CodedOutputWriter.computeMessageSize(16, this.policy);

			if (this.lastAccess != 0)
				size += CodedOutputWriter.computeInt64Size(17, this.lastAccess);

			if (!Arrays.equals(this.digest, ProtoUtil.EMPTY_BYTES))
				size += CodedOutputWriter.computeBytesSize(18, this.digest);

			if (this.mode != 0)
				size += CodedOutputWriter.computeInt32Size(19, this.mode);

			if (this.pageIds != null && this.pageIds.length > 0)
			{
				int dataSize = 0;

				for (int i = 0; i < this.pageIds.length; i++)
				{
					dataSize += CodedOutputWriter.computeInt32SizeNoTag(this.pageIds[i]);
				}

				size += dataSize;

				// Each value adds two tag bytes, because tag 160 is 128 or more and needs two
				// varint bytes. Example: pageIds {1, 300} gives 1+2=3 data bytes plus 4 tag bytes,
				// for 7 in total.
				size += 2 * this.pageIds.length;
			}

			if (this.expiresAt != 0)
				size += CodedOutputWriter.computeInt64Size(21, this.expiresAt);

			if (this.modified != 0)
				size += CodedOutputWriter.computeInt64Size(22, this.modified);

			if (this.stats != null)
				size += CodedOutputWriter.computeMessageSize(23, this.stats);

			if (this.etag != null && !this.etag.equals(""))
				size += CodedOutputWriter.computeStringSize(24, this.etag);

			return size;
		}

		@Override
		public MessageLite mergeMessage(CodedInputReader input)
		{
			return mergeFrom(input);
		}

		@Override
		public AbstractMessage copyMessage()
		{
			return (CacheSettings) copy();
		}

		@Override
		public Object clone()
		{
			return deepCopy();
		}

		@Override
		public MessageLite copy()
		{
			return (CacheSettings) clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (obj == null || !(obj instanceof CacheSettings))
				return false;

			CacheSettings other = (CacheSettings) obj;

			if (this.createdAt != other.createdAt)
				return false;

			if (this.lastAccess != other.lastAccess)
				return false;

			if (this.expiresAt != other.expiresAt)
				return false;

			if (this.label == null)
			{
				if (other.label != null)
					return false;
			}
			else if (!this.label.equals(other.label))
				return false;

			if (this.maxEntries != other.maxEntries)
				return false;

			if (this.ttl != other.ttl)
				return false;

			if (this.compressed != other.compressed)
				return false;

			if (!ArrayUtil.equals(this.entries, other.entries))
				return false;

			if (!Arrays.equals(this.checksum, other.checksum))
				return false;

			if (this.index == null)
			{
				if (other.index != null)
					return false;
			}
			else if (!this.index.equals(other.index))
				return false;

			if (!Arrays.equals(this.payload, other.payload))
				return false;

			if (this.mimeType == null)
			{
				if (other.mimeType != null)
					return false;
			}
			else if (!this.mimeType.equals(other.mimeType))
				return false;

			if (this.host == null)
			{
				if (other.host != null)
					return false;
			}
			else if (!this.host.equals(other.host))
				return false;

			if (this.path == null)
			{
				if (other.path != null)
					return false;
			}
			else if (!this.path.equals(other.path))
				return false;

			if (this.timeoutMillis != other.timeoutMillis)
				return false;

			if (this.policy == null)
			{
				if (other.policy != null)
					return false;
			}
			else if (!this.policy.equals(other.policy))
				return false;

			if (!Arrays.equals(this.digest, other.digest))
				return false;

			if (this.etag == null)
			{
				if (other.etag != null)
					return false;
			}
			else if (!this.etag.equals(other.etag))
				return false;

			if (this.mode != other.mode)
				return false;

			if (!ArrayUtil.equals(this.pageIds, other.pageIds))
				return false;

			if (this.modified != other.modified)
				return false;

			if (this.stats == null)
			{
				if (other.stats != null)
					return false;
			}
			else if (!this.stats.equals(other.stats))
				return false;

			if ((this.unknownFields == null || this.unknownFields.isEmpty()) &&
				(other.unknownFields == null || other.unknownFields.isEmpty()))
			{
				return true;
			}

			return this.unknownFields != null && !this.unknownFields.isEmpty() &&
				this.unknownFields.equals(other.unknownFields);
		}

		/**
		 * After the base copy, this gives the clone its own entries array, with each non-null
		 * Header copied and null slots left null. index, policy and stats are copied through their
		 * copy methods, and pageIds through an int-array clone. Fields not named here keep
		 * whatever the base copy produced.
		 */
		public CacheSettings deepCopy()
		{
			try
			{
				CacheSettings clone = (CacheSettings) super.copyMessage();

				if (this.entries != null && this.entries.length > 0)
				{
					clone.entries = new Header[this.entries.length];

					for (int i = 0; i < this.entries.length; i++)
					{
						if (this.entries[i] != null)
							clone.entries[i] = (Header) this.entries[i].copy();
					}
				}

				if (this.index != null)
					clone.index = (PageMeta) this.index.copy();

				if (this.policy != null)
					clone.policy = (PageData) this.policy.copy();

				if (this.pageIds != null && this.pageIds.length > 0)
					clone.pageIds = this.pageIds.clone();

				if (this.stats != null)
					clone.stats = (PageStatus) this.stats.copy();

				return clone;
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int hashCode()
		{
			int hash = 527 + getClass().getName().hashCode();

			// Folding the high 32 bits into the low 32 matches Long.hashCode, so every bit of the
			// long affects the hash.
			hash = 31 * hash + (int) (this.createdAt ^ (this.createdAt >>> 32));

			hash = 31 * hash + (int) (this.lastAccess ^ (this.lastAccess >>> 32));

			hash = 31 * hash + (int) (this.expiresAt ^ (this.expiresAt >>> 32));

			hash = 31 * hash + (this.label == null ? 0 : this.label.hashCode());

			hash = 31 * hash + this.maxEntries;

			hash = 31 * hash + this.ttl;

			hash = 31 * hash + (this.compressed ? 1231 : 1237);

			hash = 31 * hash + ArrayUtil.hashCode(this.entries);

			hash = 31 * hash + Arrays.hashCode(this.checksum);

			hash = 31 * hash + (this.index == null ? 0 : this.index.hashCode());

			hash = 31 * hash + Arrays.hashCode(this.payload);

			hash = 31 * hash + (this.mimeType == null ? 0 : this.mimeType.hashCode());

			hash = 31 * hash + (this.host == null ? 0 : this.host.hashCode());

			hash = 31 * hash + (this.path == null ? 0 : this.path.hashCode());

			hash = 31 * hash + (int) (this.timeoutMillis ^ (this.timeoutMillis >>> 32));

			hash = 31 * hash + (this.policy == null ? 0 : this.policy.hashCode());

			hash = 31 * hash + Arrays.hashCode(this.digest);

			hash = 31 * hash + (this.etag == null ? 0 : this.etag.hashCode());

			hash = 31 * hash + this.mode;

			hash = 31 * hash + ArrayUtil.hashCode(this.pageIds);

			hash = 31 * hash + (int) (this.modified ^ (this.modified >>> 32));

			hash = 31 * hash + (this.stats == null ? 0 : this.stats.hashCode());

			hash = 31 * hash + (unknownFields != null && !unknownFields.isEmpty() ? unknownFields.hashCode() : 0);

			return hash;
		}
	}

	/**
	 * Holds a key and value pair as string fields 1 and 2. CacheSettings.entries holds it.
	 */
	final class Header extends AbstractMessage implements Cloneable
	{
		/**
		 * A shared zero-length array created on first use. volatile ensures a thread that sees
		 * non-null in the unlocked check also sees the finished array.
		 */
		private static volatile Header[] EMPTY_ARRAY;

		public String key;
		public String value;

		public Header()
		{
			clear();
		}

		public static Header[] emptyArray()
		{
			if (EMPTY_ARRAY == null)
			{
				// The second null check inside the lock ensures that only one array is created
				// when two threads pass the first check together.
				synchronized(ArrayUtil.LOCK)
				{
					if (EMPTY_ARRAY == null)
						EMPTY_ARRAY = new Header[0];
				}
			}

			return EMPTY_ARRAY;
		}

		public Header clear()
		{
			key = "";
			value = "";

			unknownFields = null;
			cachedSize = -1;

			return this;
		}

		public Header mergeFrom(CodedInputReader input)
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						// done
						return this;

					case 10:
						key = input.readString();
						break;

					case 18:
						value = input.readString();
						break;

					default:
					{
						if (!super.parseUnknownField(input, tag))
						{
							// done
							return this;
						}
					}
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputWriter output)
			throws CodedOutputWriter.OutputException
		{
			if (this.key != null && !this.key.equals(""))
				output.writeString(1, this.key);

			if (this.value != null && !this.value.equals(""))
				output.writeString(2, this.value);

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();

			if (this.key != null && !this.key.equals(""))
				size += CodedOutputWriter.computeStringSize(1, this.key);

			if (this.value != null && !this.value.equals(""))
				size += CodedOutputWriter.computeStringSize(2, this.value);

			return size;
		}

		@Override
		public MessageLite mergeMessage(CodedInputReader input)
		{
			return mergeFrom(input);
		}

		@Override
		public AbstractMessage copyMessage()
		{
			return (Header) copy();
		}

		@Override
		public Object clone()
		{
			// clone ends in duplicate here, where the other classes end in deepCopy. duplicate
			// plays the same role in the copy chain.
			return duplicate();
		}

		@Override
		public MessageLite copy()
		{
			return (Header) clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (obj == null || !(obj instanceof Header))
				return false;

			Header other = (Header) obj;

			if (this.key == null)
			{
				if (other.key != null)
					return false;
			}
			else if (!this.key.equals(other.key))
				return false;

			if (this.value == null)
			{
				if (other.value != null)
					return false;
			}
			else if (!this.value.equals(other.value))
				return false;

			if ((this.unknownFields == null || this.unknownFields.isEmpty()) &&
				(other.unknownFields == null || other.unknownFields.isEmpty()))
			{
				return true;
			}

			return this.unknownFields != null && !this.unknownFields.isEmpty() &&
				this.unknownFields.equals(other.unknownFields);
		}

		public Header duplicate()
		{
			try
			{
				// Header has only String fields, so the base copy is returned without further
				// copying.
				Header clone = (Header) super.copyMessage();

				return clone;
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int hashCode()
		{
			int hash = 527 + getClass().getName().hashCode();

			hash = 31 * hash + (this.key == null ? 0 : this.key.hashCode());

			hash = 31 * hash + (this.value == null ? 0 : this.value.hashCode());

			hash = 31 * hash + (unknownFields != null && !unknownFields.isEmpty() ? unknownFields.hashCode() : 0);

			return hash;
		}
	}
}
